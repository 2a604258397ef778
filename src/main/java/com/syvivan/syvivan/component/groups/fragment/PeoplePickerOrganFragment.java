/*
 * Lets the user pick people from an organization tree, a search result or a tag list, then hands
 * the picks to another fragment chosen by the current ContactAction mode. Each department load,
 * search or tag load starts a network job, and the result comes back as an event to
 * onEventMainThread, which parses the JSON, fills mMembers and mDepts, groups people into sections
 * and feeds the adapter. Checked people show in a selection strip that slides the list down and up
 * through a small state machine kept in STATUS. mUpperDept from the last department response
 * drives the up button and back navigation. The mode must be set before the view is created, and
 * the fragment must be registered on the bus before the first request is sent.
 */
package com.syvivan.syvivan.component.groups.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.EmailUtils;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.IndexedListView;
import com.syvivan.syvivan.common.view.SelectedPeopleViewGroup;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.groups.adapter.PeoplePickerOrganAdapter;
import com.syvivan.syvivan.component.groups.job.GroupAddJob;
import com.syvivan.syvivan.component.groups.job.GroupMemberListJob;
import com.syvivan.syvivan.component.groups.job.LeaderChangeJob;
import com.syvivan.syvivan.component.groups.model.GroupMemberListResponse;
import com.syvivan.syvivan.component.groups.model.TagPeopleList;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.people.job.PeopleSearchListJob;
import com.syvivan.syvivan.component.people.job.PeopleSelectJob;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import com.syvivan.syvivan.component.people.model.PeopleListResponse;
import com.syvivan.syvivan.component.people.model.PeopleOrgan;
import com.syvivan.syvivan.component.so.fragment.SOWebviewFragment;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The TextWatcher callbacks turn each edit of the search box into a search or a reload. The list's
 * item taps go to an anonymous listener set in initViews.
 */
public class PeoplePickerOrganFragment extends BaseFragment implements TextWatcher, AdapterView.OnItemClickListener {

	public static final String TAG = PeoplePickerOrganFragment.class.getName();

	private ImageView mNavigation;
	private PeopleGroup mPeopleGroup;
	private SelectedPeopleViewGroup mSelectedViewGroup;
	private IndexedListView mPeopleListView;
	private PeoplePickerOrganAdapter mAdapter;
	private FloatingActionButton mFAB_right_1;
	private TagPeopleList mTagPeople;
	/**
	 * Read by initViews, updateBottom, the title code and gatherRecipientsAndExit, so
	 * setContactAction must run before onActivityCreated.
	 */
	private ContactAction mBaseContactMode = ContactAction.DefaultContact;
	/**
	 * The larger of the adapter's selected count and the strip's total, recomputed in
	 * updateActionTitleCount. It gates the save button, the email and SMS buttons and the count in
	 * the title.
	 */
	private int selectedItemCount;
	private List<People> mLeaders;
	ImageButton mSaveBtn;
	ImageButton boEmail;
	ImageButton boSMS;
	Button bpPeople;
	Button bpContacts;
	Button bpLocal;
	/**
	 * Static, so it is shared by every instance. It stays -1 until the strip is first measured,
	 * and it is the vertical offset used by both slide animations and by listViewDown's top
	 * margin.
	 */
	static int imageListHeight = -1;
	/**
	 * States of the strip animation: ISOPENING and ISCLOSING last only while an animation runs,
	 * and each onAnimationEnd settles them to ISOPEN or ISCLOSE.
	 */
	static final int ISCLOSE = 1;
	static final int ISOPENING = 2;
	static final int ISOPEN = 3;
	static final int ISCLOSING = 4;
	private int STATUS = ISCLOSE;
	/**
	 * False only in PickPeopleGroupMemberAction mode (see checkUseGroupView). When false the strip
	 * never animates.
	 */
	private boolean hasPhotoViewGroup = true;
	private boolean isEditMode = false;
	private boolean isFinish = false;
	/**
	 * Doubles as a "not yet measured" flag: while it is below 1, the list and strip heights are
	 * read again from the views.
	 */
	private int fullheight = -1;
	private int ANIM_DURATION = 800;
	View optionMenu;
	View pickerMenu;
	/**
	 * Members of the department or search result now on screen. Several paths clear it before a
	 * new load, and responses may replace the reference outright.
	 */
	private List<People> mMembers = new ArrayList<>();
	private List<PeopleOrgan> mDepts = new ArrayList<>();
	private ThemeManager mThemeManager;
	private LinearLayout peoplePickerListLayout;
	private LinearLayout mNavigatorsParent;
	/**
	 * Parent of the department now shown, taken from each organization response. Null means the
	 * top level, where back closes the picker.
	 */
	private PeopleOrgan mUpperDept;
	private PeopleOrgan mOrganization;
	private String getCompany;
	private EditText mSearchInput;

	/**
	 * Callbacks from the selection strip and the adapter that keep the list rows, the strip
	 * animation, the title count and the bottom bar in step with the selection.
	 */
	private SelectedPeopleViewGroup.OnCheckStateChangeListener mCheckStateChangeListener = new
			SelectedPeopleViewGroup.OnCheckStateChangeListener() {

		@Override
		public void notifyPeopleChanged() {
			// Heights are read lazily here because the layout has not been measured when the view
			// is first built.
			if (fullheight < 1) {
				fullheight = peoplePickerListLayout.getMeasuredHeight();
				imageListHeight = mSelectedViewGroup.getMeasuredHeight();
			}
			updateAnimation();
			updateActionTitleCount();
			updateBottom();
		}

		@Override
		public void notifyPeopleDeleted(final People people) {
			// Removes selected members whose id matches the deleted person's.
			List<People> nMembers;
			nMembers = mAdapter.getmSelectedMembers();
			// Walks backwards so removing an element does not shift the indices still to be
			// visited. Every matching id is removed, not just the first.
			for (int i = nMembers.size() - 1; i >= 0; i--) {
				if (nMembers.get(i).getId().equals(people.getId())) {
					nMembers.remove(i);
				}
			}
			mAdapter.setmSelectedMembers(nMembers);
			// Also clears the selected flag on the matching row of mMembers, so the list row
			// unchecks along with the strip.
			setChangeCheck(people);
			updateAnimation();
			mAdapter.notifyDataSetChanged();
			updateActionTitleCount();
			updateBottom();
		}

		@Override
		public List<People> getCheckedItems() {
			List<People> memberList = mSelectedViewGroup.getCheckedItemList();
			return memberList;
		}

		// Acts only from a settled state. While an animation is running nothing starts here;
		// instead the onAnimationEnd handlers recheck the count and reverse if needed.
		private void updateAnimation() {
			if (!hasPhotoViewGroup)
				return;
			int nCount = mSelectedViewGroup.getTotalCount();
			if (nCount == 0 && STATUS == ISOPEN) {
				closeAnimation();
			} else if (nCount > 0 && STATUS == ISCLOSE) {
				openAnimation();
			}
		}
	};

	/**
	 * Section header rows are skipped. Only the first member with the same id is unselected.
	 */
	private void setChangeCheck(People people) {
		String pId = people.getId();
		for (int i = 0; i < this.mMembers.size(); i++) {
			People pPeople = this.mMembers.get(i);
			if (pPeople.isSection()) {
				continue;
			}
			String pMId = pPeople.getId();
			if (pId.equals(pMId)) {
				pPeople.setSelected(false);
				break;
			}
		}
	}

	/**
	 * The strip is hidden and the list is moved to full height first, so the animation starts
	 * drawn at offset imageListHeight and slides up to 0 (type 0 is Animation.ABSOLUTE).
	 */
	private void closeAnimation() {
		STATUS = ISCLOSING;
		peoplePickerListLayout.clearAnimation();
		mSelectedViewGroup.setVisibility(View.INVISIBLE);
		listViewUp();
		TranslateAnimation animation;
		animation = new TranslateAnimation(0, 0, 0, 0, 0, imageListHeight, 0,
				0);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the animation before finishedAnimation keeps the moved layout from
				// being drawn with the old offset.
				peoplePickerListLayout.clearAnimation();
				finishedAnimation();
				STATUS = ISCLOSE;
				// Items checked while the close was running reopen the strip at once. For example,
				// a new pick during the 800 ms slide-up leaves count 1, so openAnimation follows.
				if (mSelectedViewGroup.getTotalCount() > 0) {
					openAnimation();
				}
			}
		});
		animation.setDuration(ANIM_DURATION);
		peoplePickerListLayout.startAnimation(animation);
	}

	private void openAnimation() {
		STATUS = ISOPENING;
		peoplePickerListLayout.clearAnimation();
		mSelectedViewGroup.setVisibility(View.VISIBLE);

		TranslateAnimation animation;
		// Slides the list from 0 down to imageListHeight. The margin set by listViewDown on end
		// keeps it there after the animation is cleared.
		animation = new TranslateAnimation(0, 0, 0, 0, 0, 0, 0, imageListHeight);

		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				peoplePickerListLayout.clearAnimation();
				listViewDown();
				finishedAnimation();
				STATUS = ISOPEN;
				// Mirror of the close case: if everything was unchecked during the slide-down, it
				// closes again right away.
				if (mSelectedViewGroup.getTotalCount() == 0) {
					closeAnimation();
				}
			}
		});
		animation.setDuration(ANIM_DURATION);
		peoplePickerListLayout.startAnimation(animation);
	}

	/**
	 * Assumes the list's parent is a RelativeLayout; the cast fails otherwise.
	 */
	public void listViewDown() {
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) peoplePickerListLayout
				.getLayoutParams();
		layout.setMargins(0, imageListHeight, 0, 0);
		peoplePickerListLayout.setLayoutParams(layout);
	}

	/**
	 * Replaces the layout params with fresh MATCH_PARENT ones, which drops the top margin and any
	 * other rules the previous params had.
	 */
	public void listViewUp() {
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		peoplePickerListLayout.setLayoutParams(layout);
	}

	/**
	 * Called from onAnimationEnd before STATUS is updated, so ISOPENING means an open just ended,
	 * and any other state moves the list back up.
	 */
	public synchronized void finishedAnimation() {
		if (STATUS == ISOPENING) {
			listViewDown();
		} else {
			listViewUp();
		}
	}

	/**
	 * Must be called before the view is created: initViews and checkUseGroupView read the mode
	 * once.
	 */
	public void setContactAction(ContactAction actionMode) {
		this.mBaseContactMode = actionMode;
	}

	/**
	 * 폴더의 멤버 추가시 해당 폴더의 정보를 갖고 있음
	 */
	public void setPeopleGroup(PeopleGroup peopleGroup) {
		// peopleGroup must be non-null, since its fields are read for this log line.
		log("peoplegroup add " + peopleGroup.getFolderName() + ", " + peopleGroup.getId());
		this.mPeopleGroup = peopleGroup;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The adapter lives for the whole fragment: it is created once here, and onDestroyView
		// clears it but does not replace it.
		mAdapter = new PeoplePickerOrganAdapter(this, new ArrayList<People>(), mCheckStateChangeListener);
		super.onCreate(savedInstanceState);

		// Sends one screen-view hit per fragment creation.
		Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
		t.setScreenName("PeoplePickerOrganFragment");
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop so analytics sees matching start and stop
		// events.
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_people_picker_organ, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Registered before the first request below is started, so its response event is not
		// missed. Unregistered in onDestroyView and finishFragment.
		EventBuses.BUS_COMPONENTS.register(this);
		mThemeManager = new ThemeManager(this.getApplicationContext());
		super.onActivityCreated(savedInstanceState);

		initViews();
		initBottom();
		// Enables the search input at start; the second flag, false here, is passed through to
		// BaseFragment.
		setSearchInputEnabled(true, false);

		// The first organization request is sent with an empty id. The response's upper department
		// then sets the navigation state.
		String groupFolder = new String();
		setupPeopleContacts(groupFolder);
		// Fetches the tag member list only in the three tag modes; otherwise this does nothing.
		setupTagPeople(groupFolder);

		mNavigation.setVisibility(View.GONE);

		// Title for the top level of the tree, falling back to "Syvivan" when the preference is
		// unset. The up button stays hidden at this level.
		getCompany = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMPANY_NAME", "Syvivan");
		setNavigationBar(getCompany);

	}

	/**
	 * Rebuilds the breadcrumb as a single entry whose tag and text are the given title. Any
	 * earlier entries are removed first.
	 */
	private void setNavigationBar(String title) {
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout navigationOrgan = (LinearLayout) getView()
				.findViewById(R.id.forum_navigator_organ);
		navigationOrgan.removeAllViews();
		LinearLayout organLayout = (LinearLayout) inflater
				.inflate(
						R.layout.viewlet_file_storage_folder_navigation_organ,
						null);
		organLayout.setTag(title);
		TextView mMiddleText = (TextView) organLayout
				.findViewById(R.id.file_storage_navigator_middle_text_organ);
		mMiddleText.setText(title);
		LinearLayout.LayoutParams middleTextLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Left margin of one shadow width pushes the title off the edge.
		middleTextLayoutParams.setMargins(
				getResources().getDimensionPixelSize(R.dimen.shadow_width), 0,
				0, 0);
		mMiddleText.setLayoutParams(middleTextLayoutParams);
		navigationOrgan.addView(organLayout);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();

		// The save button is hidden only in group member action mode, where the email and SMS
		// buttons take its place.
		if (ContactAction.PickPeopleGroupMemberAction == this.mBaseContactMode) {
			log("shamsun: PickPeopleGroupMemberAction");
			mSaveBtn.setVisibility(View.GONE);
		} else {
			mSaveBtn.setVisibility(View.VISIBLE);
		}
		updateActionTitleCount();

		// 검색 시 키보드가 메뉴버튼에 가리므로
		// 키보드가 메뉴를 들지 않도록 옵션 설정
		getBaseActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		// On SDK levels below 18 the bottom bar is refreshed on every resume. On newer levels it
		// is refreshed only when data loads or the selection changes.
		if (Build.VERSION.SDK_INT < 18) {
			updateBottom();
		}
	}

	@Override
	public void onDestroyView() {
		EventBuses.BUS_COMPONENTS.unregister(this);
		mAdapter.clear();
		super.onDestroyView();
		// Re-enabled after super returns so a later view of this same fragment does not start with
		// a save button left disabled.
		mSaveBtn.setEnabled(true);
	}

	private void initBottom() {
		optionMenu = getView().findViewById(R.id.menu_people_option);
		boEmail = (ImageButton) optionMenu.findViewById(R.id.people_group_email);
		boSMS = (ImageButton) optionMenu.findViewById(R.id.people_group_sms);

		pickerMenu = getView().findViewById(R.id.menu_contact_picker_view);
		boEmail.setOnClickListener(onMenuClickListener);
		boSMS.setOnClickListener(onMenuClickListener);
	}

	/**
	 * 화면 하단의 버튼 바의 가시성과 버튼을 현재 상황에 맞게 갱신한다.
	 */
	private void updateBottom() {
		// PickPeopleForAddGroup only toggles the save button. The listed picking modes leave the
		// bars untouched. Member action shows the email/SMS bar, and every other mode shows the
		// picker bar.
		int nCount;
		switch (mBaseContactMode) {
			case PickPeopleForAddGroup:
				nCount = mSelectedViewGroup.getTotalCount();
				if (nCount == 0) {
					mSaveBtn.setEnabled(false);
				} else if (nCount > 0) {
					mSaveBtn.setEnabled(true);
					mSaveBtn.setVisibility(View.VISIBLE);
				}
				break;
			case PickPeopleGroupMemberAdd:
			case PickPeopleSOMemberAdd:
			case PickPeopleForLeaderChange:
			case PickPeopleTag:
			case PickPeopleGroupTaskTag:
			case PickPeopleLinkedGroupTaskTag:
				log("shamsun: --- onCreateOptionsMenu2");
				break;
			case PickPeopleGroupMemberAction:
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
	 * Skipped before initBottom has run, and in any mode other than member action. With at least
	 * one pick the email and SMS buttons get active icons; with none they are dimmed and disabled.
	 */
	private void updateMenuBySelectedCount() {
		if (optionMenu == null) {
			return;
		}
		if (mBaseContactMode != ContactAction.PickPeopleGroupMemberAction) {
			return;
		}
		if (selectedItemCount > 0) {
			boEmail.setImageResource(R.drawable.button_selector_people_action_email);
			boSMS.setImageResource(R.drawable.button_selector_people_action_sms);
			boEmail.setEnabled(true);
			boSMS.setEnabled(true);
		} else {
			boEmail.setImageResource(R.drawable.ic_bt_email_dim);
			boSMS.setImageResource(R.drawable.ic_bt_sms_dim);
			boEmail.setEnabled(false);
			boSMS.setEnabled(false);
		}
	}

	/**
	 * Views must be found in this order: the strip has to exist before checkUseGroupView and
	 * setSelectedPeopleViewGroup use it.
	 */
	void initViews() {

		mFAB_right_1 = (FloatingActionButton) getView().findViewById(R.id.bottom_fab_btn_right_1);
		mSaveBtn = (ImageButton) getView().findViewById(R.id.action_save);

		peoplePickerListLayout = (LinearLayout) getView()
				.findViewById(R.id.people_picker_search_listviewset_organ);
		mPeopleListView = (IndexedListView) getView().findViewById(R.id.contact_list_organ);
		mPeopleListView.setUpEmptyView(peoplePickerListLayout);

		mSearchInput = (EditText) getView().findViewById(R.id.common_search);
		mSearchInput.setHint(getLocalizedString("cm_search"));
		mSearchInput.addTextChangedListener(this);

		mNavigatorsParent = (LinearLayout) getView().findViewById(
				R.id.fs_navigators_parent);

		mNavigation = (ImageView) getView().findViewById(R.id.forum_root_organ);

		mNavigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Moves up one level. A parent named "/" counts as the root and shows the company
				// name with the up button hidden; any other parent shows its own name.
				if (mUpperDept != null) {
					mMembers.clear();
					mDepts.clear();
					if (mUpperDept.getName().equals("/")) {
						mNavigation.setVisibility(View.GONE);
						setNavigationBar(getCompany);
					} else {
						mNavigation.setVisibility(View.VISIBLE);
						setNavigationBar(mUpperDept.getName());
					}
					setupPeopleContacts(mUpperDept.getId());
				} else {
					setNavigationBar(getCompany);
				}
			}
		});

		mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
			                              KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					// The keyboard search action lowercases the text before searching, while
					// typing in the box sends the text as typed through afterTextChanged.
					String text = mSearchInput.getText().toString()
							.toLowerCase();
					if (text.length() != 0 && !"".equals(text)) {
						loadForPeopleSearch(text);
					}
					// The keyboard is hidden even when the text is empty and no search runs.
					SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchInput);
					return true;
				}
				return false;

			}
		});

		mSelectedViewGroup = (SelectedPeopleViewGroup) getView().findViewById(
				R.id.contact_people_picker_selected_viewgroup_organ);
		mSelectedViewGroup.setOnCheckStateChangeListener(mCheckStateChangeListener);
		checkUseGroupView(this.mBaseContactMode);

		mAdapter.setSelectedPeopleViewGroup(mSelectedViewGroup);

		mPeopleListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int editViewScrollY;
				editViewScrollY = mFAB_right_1.getScrollY();

				// While the list is dragged or flung, the floating button slides 400 px down out
				// of the way. When scrolling stops it is animated back to the translation read
				// from its scrollY at the moment the state changed.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ||
						scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					// Cancelling first keeps a pending slide from stacking with the new one.
					mFAB_right_1.animate().cancel();
					mFAB_right_1.animate().translationYBy(400);

				}
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mFAB_right_1.animate().cancel();
					mFAB_right_1.animate().translationY(editViewScrollY);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		mPeopleListView.setFastScrollEnabled(false);
		mPeopleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (parent.getItemAtPosition(position) instanceof People) {
					People pPeople;
					pPeople = (People) parent.getItemAtPosition(position);
				}
				// A department row drills down: the current lists are cleared, the department's
				// contents are requested, and the breadcrumb shows its name with the up button
				// visible.
				if (parent.getItemAtPosition(position) instanceof PeopleOrgan) {
					PeopleOrgan pOrgan;
					pOrgan = (PeopleOrgan) parent.getItemAtPosition(position);
					Log.d("shamsun: ", "id: " + pOrgan.getId());
					mMembers.clear();
					mDepts.clear();
					setupPeopleContacts(pOrgan.getId());
					setNavigationBar(pOrgan.getName());
					mNavigation.setVisibility(View.VISIBLE);
				}
			}
		});
		mPeopleListView.setAdapter(mAdapter);

		mSaveBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean isFinishEnabled() {
		if (mUpperDept == null) {
			// At the top level, back first clears a non-empty search and reloads the top level
			// instead of closing.
			if (!isFinish && mSearchInput.getText().length() > 0) {
				mSearchInput.setText("");
				String gropFolder = "";
				setupPeopleContacts(gropFolder);
				return false;
			}
			return true;
		}

		// Clearing the text fires afterTextChanged, which reloads mUpperDept's level with the
		// parent breadcrumb.
		if (mSearchInput.getText().length() > 0) {
			mSearchInput.setText("");
		} else {
			mMembers.clear();
			mDepts.clear();
			if (mUpperDept.getName().equals("/")) {
				setNavigationBar(getCompany);
				mNavigation.setVisibility(View.GONE);
			} else {
				setNavigationBar(mUpperDept.getName());
				mNavigation.setVisibility(View.VISIBLE);
			}
			setupPeopleContacts(mUpperDept.getId());
		}
		return false;
	}

	// setting view MODE. List view or group view
	private void checkUseGroupView(ContactAction mode) {
		// Reads the mode from the field rather than the parameter. Member action mode hides the
		// photo strip, and every other mode shows it.
		hasPhotoViewGroup = this.mBaseContactMode == ContactAction.PickPeopleGroupMemberAction ? false
				: true;
		this.mSelectedViewGroup.setDisplayMode(this.hasPhotoViewGroup);
		this.mAdapter.setHasPhotoViewGroup(hasPhotoViewGroup);
	}

	/**
	 * Requests the members and sub-departments of the department with the given id. The invite
	 * flag is always "Y", and folderId is added only in member add mode when the group has a
	 * non-empty id.
	 */
	void setupPeopleContacts(String str) {
		log("selectPeoples......" + mBaseContactMode);
		// The empty view stays hidden while loading, so "no results" does not flash before the
		// response arrives.
		this.mPeopleListView.setEmptyViewVisibile(false);
		Map<String, String> params = new HashMap<>();
		params.put("token", getToken());
		params.put("id", str);
		params.put("invite", "Y");
		if (this.mBaseContactMode == ContactAction.PickPeopleGroupMemberAdd) {
			if (this.mPeopleGroup != null && !StringUtils.isEmpty(this.mPeopleGroup.getId())) {
				params.put("folderId", this.mPeopleGroup.getId());
			}
		}
		if (this.mPeopleGroup != null) {
			StringUtils.isEmpty(this.mPeopleGroup.getId());
		}
		showLoadingBar();
		PeopleSelectJob job = new PeopleSelectJob(getRequestUrl(R.string.url_people_organization_list), params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	/**
	 * The argument is not used: the tag member request carries only the token.
	 */
	void setupTagPeople(String str) {
		if (ContactAction.PickPeopleTag == this.mBaseContactMode ||
				ContactAction.PickPeopleGroupTaskTag == this.mBaseContactMode ||
				ContactAction.PickPeopleLinkedGroupTaskTag == this.mBaseContactMode) {
			Map<String, String> params = new HashMap<>();
			params.put("token", getToken());
			showLoadingBar();
			GroupMemberListJob job = new GroupMemberListJob(getRequestUrl(R.string.url_people_list), params);
			JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
		}
	}

	public synchronized void onEventMainThread(EventBuses.EventConfig eventConfig) {
		// Events that arrive while the fragment is not visible are dropped, including job results
		// that finish in the background.
		if (!this.isVisible())
			return;

		switch (eventConfig.getConfigType()) {
			case EventBuses.EventConfig.BUS_CONFIG_GROUP_ADD: // group added
				log("GROUP_ADD : " + eventConfig.getResponse());
				String groupId = eventConfig.getResponse();
				GroupTopicListFragment topicListFragment = new GroupTopicListFragment();
				// The response must be a decimal integer group id, or parseInt throws
				// NumberFormatException.
				int nGroupId = Integer.parseInt(groupId);
				Board board = new Board();
				board.setId(nGroupId);
				topicListFragment.isNewlyCreated(true);
				topicListFragment.newGroupSwitchFolder(board);
				log("add fragment : " + eventConfig.getResponse());
				addFragment(topicListFragment, GroupTopicListFragment.TAG);
				// Each early-return case dismisses the loading bar itself, because return skips
				// the shared dismiss at the end of the method.
				finish();

				dismissLoadingBar();
				return;
			case EventBuses.EventConfig.BUS_CONFIG_GROUP_LEADER_CHANGE: // leader changed
				GroupMemberListFragment targetFragment = (GroupMemberListFragment) getTargetFragment();
				finishFragment();
				dismissLoadingBar();
				return;
			case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SEARCH_LIST: // people list
				log("peoplelist 2 : " + eventConfig.getResponse());
				PeopleListResponse oResponse = JSONParser.parse(eventConfig.getResponse(), PeopleListResponse.class);
				// The parsed list replaces mMembers; a null list clears the current one.
				if (oResponse.getPeoples() != null) {
					mMembers = oResponse.getPeoples();
					log("size of peoples: " + mMembers.size());
				} else {
					mMembers.clear();
				}
				// Search results hold people only, so departments are cleared.
				mDepts.clear();
				if (!mMembers.isEmpty()) {
					for (People people : mMembers) {
						String peopleID = people.getId();
						// The signed-in user is left out of search results. The break right after
						// remove ends the for-each loop before the iterator moves on.
						if (peopleID.equals(getUserName())) {
							mMembers.remove(people);
							break;
						}
					}
				}
				mAdapter.setDataSource(getSectionList(mMembers), mDepts);
				mAdapter.notifyDataSetChanged();
				log("size of getSelectioinList: " + getSectionList(mMembers).size());
				this.mPeopleListView.setEmptyViewVisibile(mAdapter.isEmpty());
				// The navigator is looked up again because this event can arrive after a search
				// has replaced the view state.
				mNavigatorsParent = (LinearLayout) getView().findViewById(
						R.id.fs_navigators_parent);
				mNavigatorsParent.setVisibility(View.GONE);
				dismissLoadingBar();
				return;
			case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SELECT: // organization members and departments
			case EventBuses.EventConfig.BUS_CONFIG_GROUP_MEMBER_ORGAN_LIST:
				// Marks the fragment as not fully loaded at the start of each organization load.
				super.setFullyLoaded(false);
				log("peopleselect 1 : " + eventConfig.getResponse());
				GroupMemberListResponse response = JSONParser.parse(eventConfig.getResponse(), GroupMemberListResponse.class);

				// Leaders are taken before setMemberData, which may remove the current user from
				// this list in tag mode.
				mLeaders = response.getAdminPeoples();

				if (response.getPeoples() != null) {
					log("member items: " + response.getPeoples().size());
					// setMemberData re-marks rows whose email is checked in the strip. It must run
					// before removeAllPeople below, which is called on every organization load.
					setMemberData(response.getPeoples());
				} else {
					log("member items are null ");
					mMembers.clear();
					setMemberData(mMembers);
				}

				mSelectedViewGroup.removeAllPeople();
				if (fullheight < 1) {
					fullheight = peoplePickerListLayout.getMeasuredHeight();
					imageListHeight = mSelectedViewGroup.getMeasuredHeight();
				}

				// The old list is cleared before the reference is replaced. getDepts must not
				// return null, since size() is called on it next.
				mDepts.clear();
				mDepts = response.getDepts();
				log("size of depts: " + mDepts.size());

				// The new parent drives the up button, back handling and the navigator's
				// visibility.
				mUpperDept = response.getUpperDept();
				mOrganization = response.getOrganization();

				mAdapter.setDataSource(getSectionList(mMembers), mDepts);
				log("getSectionList(mMembers):  " + getSectionList(mMembers).size());

				updateActionTitleCount();
				updateBottom();

				if (mUpperDept == null) {
					mNavigatorsParent.setVisibility(View.GONE);
				} else {
					mNavigatorsParent.setVisibility(View.VISIBLE);
				}

				mAdapter.notifyDataSetChanged();

				this.mPeopleListView.setEmptyViewVisibile(mAdapter.isEmpty());
				// Breaks instead of returning, so the shared dismissLoadingBar at the end runs.
				break;
			case EventBuses.EventConfig.BUS_CONFIG_GROUP_MEMBER_LIST: // tag member list
				GroupMemberListResponse memberListResponse = JSONParser.parse(eventConfig.getResponse(), GroupMemberListResponse.class);
				mLeaders = memberListResponse.getAdminPeoples();
				setTagMemberData(memberListResponse.getPeoples());
				break;
			default:
				break;
		}
		this.dismissLoadingBar();
	}

	/**
	 * mMembers takes the response list. In PickPeopleTag mode the current user is removed from
	 * members and leaders. In linked task tag mode the user is collected but kept, because both
	 * removal loops skip every mode except PickPeopleTag. Rows whose email matches a checked strip
	 * item are marked selected so picks survive reloads.
	 */
	private void setMemberData(List<People> peoples) {
		List<People> tagPeoples = new ArrayList<>();
		this.mMembers = peoples;
		for (int i = 0; i < this.mMembers.size(); i++) {
			People pPeople = this.mMembers.get(i);
			if (ContactAction.PickPeopleTag == mBaseContactMode &&
					pPeople.getId().equals(getUserName())) {
				tagPeoples.add(pPeople);
			} else if (ContactAction.PickPeopleTag == mBaseContactMode ||
					ContactAction.PickPeopleGroupTaskTag == mBaseContactMode) {
				// 그밖에 것들
			} else if (ContactAction.PickPeopleLinkedGroupTaskTag == mBaseContactMode) {
				if (pPeople.getId().equals(getUserName())) {
					tagPeoples.add(pPeople);
				}
			}
			// A null checked list skips only the selection check for this member. The tag
			// collection above still runs.
			List<People> checkList = this.mSelectedViewGroup.getCheckedItemList();
			if (checkList == null) {
				continue;
			}
			List<String> emailList = new ArrayList<>();
			// Emails are collected in strip order, and contains compares them by equals.
			for (int k = 0; k < this.mSelectedViewGroup.getCheckedItemList().size(); k++) {
				emailList.add(k, this.mSelectedViewGroup.getCheckedItemList().get(k).getEmail());
			}
			if (emailList.contains(pPeople.getEmail())) {
				pPeople.setSelected(true);
			}
		}
		if (this.mMembers != null && this.mMembers.size() > 0) {
			// Only the first match is removed, and the break keeps the for-each loop from
			// advancing after the list changes.
			for (People people : tagPeoples) {
				if (ContactAction.PickPeopleTag != mBaseContactMode) {
					continue;
				}
				if (people.getId().equals(getUserName())) {
					this.mMembers.remove(people);
					break;
				}
			}
		}
		if (this.mLeaders != null && this.mLeaders.size() > 0) {
			// Same removal as above, applied to the leaders list.
			for (People people : this.mLeaders) {
				if (ContactAction.PickPeopleTag != mBaseContactMode) {
					continue;
				}
				if (people.getId().equals(getUserName())) {
					this.mLeaders.remove(people);
					break;
				}
			}
		}
	}

	/**
	 * Shows only people whose email is in the tag list given through setTagMemberList. With no tag
	 * list set, nothing matches and the list is empty.
	 */
	private void setTagMemberData(List<People> peoples) {
		List<String> tagEmailList = new ArrayList<>();
		List<People> tagPeopleList = new ArrayList<>();
		for (People people : peoples) {
			people.arrangeDisplayName(getLocalizedString("cm_name_format"), this.getLocale());
		}
		if (this.mTagPeople != null) {
			for (int i = 0; i < this.mTagPeople.getTagPeople().size(); i++) {
				tagEmailList.add(i, this.mTagPeople.getTagPeople().get(i).getEmail());
			}
		}
		for (int j = 0; j < peoples.size(); j++) {
			People people = peoples.get(j);
			if (!tagEmailList.contains(people.getEmail())) {
				continue;
			}
			tagPeopleList.add(people);
		}
		this.mAdapter.setDataSource(tagPeopleList);
		updateActionTitleCount();
		// The strip is opened when there are tag people to show and the adapter has no checked
		// recipients yet.
		if (tagPeopleList.size() > 0) {
			if (this.mAdapter.getCheckedRecipients().size() == 0) {
				openAnimation();
			}
		}
	}

	public void setTagMemberList(TagPeopleList tagPeople) {
		// tagPeople must be non-null, since it is logged right away.
		this.mTagPeople = tagPeople;
		Log.d("TagList : ", "" + mTagPeople.getTagPeople());
	}

	/**
	 * Edit mode sends tag results to the topic edit fragment instead of the add fragment.
	 */
	public void setEdit() {
		this.isEditMode = true;
	}

	/**
	 * Display names are built first so the sort, which uses People's own ordering, sees the final
	 * names. The list passed in is sorted in place.
	 */
	private void sortSectionPeoples(List<People> peoples) {
		for (People people : peoples) {
			people.arrangeDisplayName(getLocalizedString("cm_name_format"), this.getLocale());
		}
		Collections.sort(peoples);
	}

	/**
	 * Returns the Korean block, then the English block, then the "#" block, each with section
	 * header rows. People with invite status "I" or "B" are skipped. For example, sorted names
	 * Alice, Amy, Bob and 9x give header A, Alice, Amy, header B, Bob, then header #, 9x.
	 */
	private List<People> getSectionList(List<People> mMembers) {
		sortSectionPeoples(mMembers);
		List<People> sectionList = new ArrayList<>();
		List<People> koreanList = new ArrayList<>();
		List<People> EnglishList = new ArrayList<>();
		List<People> ETCList = new ArrayList<>();
		char previousIndex = (char) 0;
		People etcSectionHeader = null;
		char currCharacter;
		String sKoFirst = getString(R.string.hangul_first_char);
		String sKoLast = getString(R.string.hangul_last_char);
		Language language = getLanguagePackManager().getSelectedLanguage();
		if (language == null) {
			language = Language.getAlternativeLanguage();
		}
		// Hangul initials get their own sections only when the selected language's country code is
		// "KR". Otherwise they fall into "#".
		boolean isKoLanguage = language.getCountryCode().equals("KR");

		for (int i = 0; i < mMembers.size(); ++i) {
			People people = mMembers.get(i);
			if ("I".equals(people.getInviteStatus()) || "B".equals(people.getInviteStatus())) {
				continue;
			}

			// 한글이름의 경우 정렬을 위해 Unicode 규칙(NFKD)으로 정규화 처리
			String sPrimeValue = Normalizer.normalize(people.getDisplayName(), Normalizer.Form.NFKD).toUpperCase();
			// NFKD splits a precomposed Hangul syllable into jamo, so the first char is its
			// initial consonant and can be range-checked against the normalized first and last
			// resource characters. Display names must be non-empty, or charAt(0) throws.
			currCharacter = sPrimeValue.charAt(0);

			// A new first character starts a new section. Non-letter characters share one "#"
			// header, created the first time any of them appears.
			if (previousIndex != currCharacter) {
				People sectionHeader = new People();
				sectionHeader.setSection(true);
				sectionHeader.setSectionName(String.valueOf(currCharacter));
				if (currCharacter >= 'A' && currCharacter <= 'Z') {
					EnglishList.add(sectionHeader);
					EnglishList.add(people);
				} else if (isKoLanguage &&
						currCharacter >= Normalizer.normalize(sKoFirst, Normalizer.Form.NFKD).charAt(0) &&
						currCharacter <= Normalizer.normalize(sKoLast, Normalizer.Form.NFKD).charAt(0)
					) {
					koreanList.add(sectionHeader);
					koreanList.add(people);
				} else {
					if (etcSectionHeader == null) {
						etcSectionHeader = new People();
						etcSectionHeader.setSection(true);
						etcSectionHeader.setSectionName("#");
						ETCList.add(etcSectionHeader);
					}
					ETCList.add(people);
				}
				previousIndex = currCharacter;
			} else {
				if (previousIndex >= 'A' && previousIndex <= 'Z') {
					EnglishList.add(people);
				} else if (isKoLanguage &&
						previousIndex >= Normalizer.normalize(sKoFirst, Normalizer.Form.NFKD).charAt(0) &&
						previousIndex <= Normalizer.normalize(sKoLast, Normalizer.Form.NFKD).charAt(0)
					) {
					koreanList.add(people);
				} else {
					ETCList.add(people);
				}
			}
		}

		sectionList.addAll(koreanList);
		sectionList.addAll(EnglishList);
		sectionList.addAll(ETCList);

		return sectionList;
	}

	@Override
	public void onControlClick(View controlView) {
		switch (controlView.getId()) {
			case R.id.bottom_fab_btn_right_1:
				break;
			case R.id.common_search:
				// Tapping the field enables search with the second flag set to true.
				super.setSearchInputEnabled(true, true);
				break;
			// The search icon runs the same lowercased search as the keyboard action.
			case R.id.common_search_icon:
				setSearchInputEnabled(true, false);
				String text = mSearchInput.getText().toString().toLowerCase();
				if (text.length() != 0 && !"".equals(text)) {
					loadForPeopleSearch(text);
				}
				break;
			case R.id.action_cancel:
				// Clearing mUpperDept here makes a later back press treat the picker as being at
				// the top level.
				mUpperDept = null;
				mSearchInput.setText("");

				finish();
				break;
			case R.id.action_save:
				// Saving needs at least one pick, except in PickPeopleTag mode, where an empty tag
				// list may be saved.
				if (selectedItemCount > 0
						|| ContactAction.PickPeopleTag == mBaseContactMode) {
					String groupFolder = "";
					setupPeopleContacts(groupFolder);
					gatherRecipientsAndExit(controlView.getId());
				}
				break;
			case R.id.people_group_email:
				// When the theme manager's getConnectTypeUntype returns true, email goes straight
				// to EmailUtils with the adapter's checked addresses; otherwise it goes through
				// the target fragment.
				if (mThemeManager.getConnectTypeUntype()) {
					EmailUtils.sendEmail(this, gatherEmailString());
				} else {
					gatherRecipientsAndExit(controlView.getId());
				}
				break;
			case R.id.people_group_sms:
				gatherRecipientsAndExit(controlView.getId());
				break;
			default:
				super.onControlClick(controlView);
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
	                              int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		if (text.length() != 0 && !"".equals(text)) {
			loadForPeopleSearch(text);
		} else {
			if (mUpperDept == null) {
				String groupFolder = "";
				setupPeopleContacts(groupFolder);
			} else {
				mMembers.clear();
				mDepts.clear();
				if (mUpperDept.getName().equals("/")) {
					setNavigationBar(getCompany);
					mNavigation.setVisibility(View.GONE);
				} else {
					setNavigationBar(mUpperDept.getName());
					mNavigation.setVisibility(View.VISIBLE);
				}
				setupPeopleContacts(mUpperDept.getId());
			}
		}
	}

	void updateActionTitleCount() {
		String screenName;
		// Takes the larger of the two counts. For example, adapter 2 and strip 3 give 3, shown as
		// "name (3)" in member action mode and "name(3)" elsewhere.
		selectedItemCount = mAdapter.getSelectedItemCount();
		if (mSelectedViewGroup != null) {
			final int nCount = mSelectedViewGroup.getTotalCount();
			if (nCount > selectedItemCount) {
				selectedItemCount = nCount;
			}
		}
		if (ContactAction.PickPeopleGroupMemberAction == mBaseContactMode) {
			screenName = mPeopleGroup != null ? mPeopleGroup.getFolderName() : "";
			// Member action mode shows the count even when it is zero, and the title uses the
			// group's folder name.
			String banner = String.format(" (%d)", selectedItemCount);
			updateActionBarTitle(screenName + banner, screenName + banner);
			updateMenuBySelectedCount();
		} else if (ContactAction.PickPeopleTag == mBaseContactMode
				|| ContactAction.PickPeopleGroupTaskTag == mBaseContactMode
				|| ContactAction.PickPeopleLinkedGroupTaskTag == mBaseContactMode) {
			screenName = getLocalizedString("txt_tag_member_select");
			String format = String.format("(%d)", selectedItemCount);
			if (selectedItemCount > 0) {
				updateActionBarTitle(screenName + format, screenName + format);
				mSaveBtn.setEnabled(true);
			} else {
				updateActionBarTitle(screenName, screenName);
				// With no picks, save stays enabled only in PickPeopleTag mode, so a tag list can
				// be cleared.
				mSaveBtn.setEnabled(ContactAction.PickPeopleTag == mBaseContactMode);
			}
		} else {
			if (ContactAction.PickPeopleSOMemberAdd == mBaseContactMode) {
				// SO member add uses the group's folder name as the title; the other modes use the
				// localized "select people" text.
				screenName = mPeopleGroup != null ? mPeopleGroup.getFolderName() : "";
			} else {
				screenName = getLocalizedString("cm_select_people");
			}
			String banner = String.format("(%d)", selectedItemCount);
			if (selectedItemCount > 0) {
				updateActionBarTitle(screenName + banner, screenName + banner);
			} else {
				updateActionBarTitle(screenName, screenName);
			}
			if (mSelectedViewGroup != null && selectedItemCount > 0) {
				mSaveBtn.setEnabled(true);
			} else {
				mSaveBtn.setEnabled(false);
			}
			updateMenuBySelectedCount();
		}

	}

	/**
	 * Keys as the adapter and the selection strip do (name@email), so each is kept once. The
	 * result follows HashMap order, not selection order.
	 */
	private List<Recipient> gatherRecipients() {
		Map<String, Recipient> recipientMaps = new HashMap<>();
		// Member action mode has no photo strip (see checkUseGroupView), so its picks are read
		// from the adapter.
		if (this.mBaseContactMode == ContactAction.PickPeopleGroupMemberAction) {
			recipientMaps.putAll(mAdapter.getCheckedRecipients());
		} else {
			recipientMaps.putAll(mSelectedViewGroup.getCheckedRecipients());
		}
		List<Recipient> recipients = new ArrayList<>(recipientMaps.values());
		return recipients;
	}

	/**
	 * Hands the recipients to the target fragment, whose class must match the mode (member add:
	 * the topic list or the member list).
	 * PickPeopleForAddGroup pushes a new fragment instead of finishing. Leader change finishes
	 * only when its result event arrives. The tag-button request codes are checked before the
	 * task-tag modes.
	 */
	private void gatherRecipientsAndExit(final int saveBtnId) {
		int requestCode = getTargetRequestCode();
		List<Recipient> recipients = gatherRecipients();
		if (this.mBaseContactMode == ContactAction.PickPeopleGroupMemberAdd) {
			// The target must be either the member list or the topic list; any other fragment type
			// fails the cast. mPeopleGroup must be set in this mode.
			if (this.getTargetFragment() instanceof GroupMemberListFragment) {
				((GroupMemberListFragment) this.getTargetFragment()).setPickedRecipient(recipients, mPeopleGroup.getId(), requestCode);
			} else {
				GroupTopicListFragment topicListFragment = (GroupTopicListFragment) this.getTargetFragment();
				topicListFragment.setPickedRecipient(recipients, mPeopleGroup.getId(), requestCode);
			}
			finishFragment();
		} else if (this.mBaseContactMode == ContactAction.PickPeopleSOMemberAdd) {
			SOWebviewFragment soWebviewFragment = (SOWebviewFragment) this.getTargetFragment();
			soWebviewFragment.setPickedRecipient(recipients, requestCode);
			finishFragment();
		} else if (this.mBaseContactMode == ContactAction.PickPeopleGroupMemberAction) {
			// With nothing checked, the picker just closes without contacting the target.
			if (recipients.size() == 0) {
				finishFragment();
				return;
			}
			GroupMemberListFragment memberListFragment = (GroupMemberListFragment) this.getTargetFragment();

			if (saveBtnId == R.id.people_group_email) {
				memberListFragment.sendGroupMail(recipients, mPeopleGroup.getId());
			} else if (saveBtnId == R.id.people_group_sms) {
				// SMS gets the adapter's checked mobile numbers as one string, not the recipient
				// list.
				String mobileNumbers = gatherMobilePhoneNumbers();
				memberListFragment.sendGroupSMS(mobileNumbers);
			}
			finishFragment();
		} else if (this.mBaseContactMode == ContactAction.PickPeopleForAddGroup) {
			GroupFolderAddFragment folderAddFragment = new GroupFolderAddFragment();
			folderAddFragment.setRecipients(recipients);
			addFragment(folderAddFragment,
					GroupFolderAddFragment.TAG);
		} else if (this.mBaseContactMode == ContactAction.PickPeopleForLeaderChange) {
			// Leader change uses the adapter's last tapped person, not the gathered recipients. It
			// must be non-null.
			People people = mAdapter.lastPeople;
			changeLeader(people);
		} else
			if (requestCode == R.id.talk_write_bottom_tag_people || requestCode == R.id.msg_board_topic_tag_people) {
				if (!this.isEditMode) {
					GroupTopicAddFragment topicAddFragment = (GroupTopicAddFragment) this.getTargetFragment();
					topicAddFragment.setPickedRecipient(recipients, requestCode);
				} else {
					GroupTopicEditFragment topicEditFragment = (GroupTopicEditFragment) this.getTargetFragment();
					topicEditFragment.setPickedRecipient(recipients, requestCode);
				}
				finishFragment();
			} else if (this.mBaseContactMode == ContactAction.PickPeopleGroupTaskTag) {
				GroupTopicDetailFragment topicDetailFragment = (GroupTopicDetailFragment) this.getTargetFragment();
				topicDetailFragment.setNewPickedRecipient(recipients, requestCode);
				isFinish = true;
				finishFragment();
			} else if (this.mBaseContactMode == ContactAction.PickPeopleLinkedGroupTaskTag) {
				GroupLinkedTopicDetailFragment linkedTopicDetailFragment = (GroupLinkedTopicDetailFragment) this.getTargetFragment();
				linkedTopicDetailFragment.setNewPickedRecipient(recipients, requestCode);
				isFinish = true;
				finishFragment();
			}
	}

	private void finishFragment() {
		// Clears navigation, marks the picker as finishing so isFinishEnabled lets back close it,
		// and unregisters so no later job result reaches this fragment.
		mUpperDept = null;
		isFinish = true;
		EventBuses.BUS_COMPONENTS.unregister(this);
		finish();
	}

	private String[] gatherEmailString() {
		return mAdapter.getCheckedEmailAddr();
	}

	private String gatherMobilePhoneNumbers() {
		return mAdapter.getCheckedMobileNumbers();
	}

	/**
	 * The list must be non-empty: the last recipient supplies the default name shown as the hint.
	 */
	protected void showAddGroupDialog(List<Recipient> recipients) {

		final List<Recipient> listOfRecipient = recipients;
		LayoutInflater layoutInflater = getLayoutInflater();
		View contentView = layoutInflater.inflate(
				R.layout.view_alert_dialog_input, null);
		final EditText input = (EditText) contentView
				.findViewById(R.id.view_alert_dialog_edit_input);
		input.setSingleLine(true);
		input.setImeOptions(EditorInfo.IME_ACTION_DONE);

		final int selectedCount = listOfRecipient.size();
		Recipient lastRecipient = listOfRecipient.get(selectedCount - 1);
		input.setHint(getDefaultName(lastRecipient, selectedCount));

		final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String addedName = input.getText().toString().trim();

				// An empty field falls back to the hint, so the default name is used.
				if (addedName.isEmpty()) {
					addedName = input.getHint().toString().trim();
				}
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						if (!isValidPath(addedName)) {
							showAlertInformDialog(getLocalizedString("alert_group_invalid_name"));
							return;
						}
						addForumGroup(addedName, listOfRecipient);
						dialog.dismiss();
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
						break;
					default:
						break;
				}
			}
		};

		AlertDialog.Builder oDialog = new AlertDialog.Builder(getActivity(),
				AlertDialog.THEME_HOLO_LIGHT);
		oDialog.setMessage(getLocalizedString("pf_new_group"));
		oDialog.setView(contentView);
		final String okStr = getLocalizedString("btn_done");
		final String cancelStr = getLocalizedString("btn_cancel");

		oDialog.setPositiveButton(okStr, clickListener);
		oDialog.setNegativeButton(cancelStr, clickListener);
		final AlertDialog dialog = oDialog.show();

		Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		// Replacing the positive button's click handler keeps the dialog open when the name is
		// invalid; the builder's default handler would dismiss it.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
			}
		});
		SoftKeyboardUtils.showSoftKeyBoardForView(input);

		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
			                              KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// The keyboard Done action is ignored while the field is empty, although the
					// OK button accepts the hint in that case.
					if (v.length() == 0)
						return true;
					clickListener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * One recipient gives just their name. Three recipients named A give "A <and> 3 <people>",
	 * using the localized connector and unit.
	 */
	private CharSequence getDefaultName(Recipient participant, int totalCount) {
		String oTextBaseName = participant.getDiaplayName();
		String oTextTailName = null;
		if (totalCount == 1) {
			return oTextBaseName;
		} else {
			oTextTailName = getLocalizedString("pf_text_and");
			return oTextBaseName + " " + oTextTailName + " " + totalCount
					+ " " + getLocalizedString("mn_people");
		}
	}

	/**
	 * Rejects null, empty or whitespace-only names, and any name equal, ignoring case, to the
	 * localized default folder name.
	 */
	boolean isValidPath(String folderTitle) {
		String newPath = getLocalizedString("mn_default");
		if (TextUtils.isEmpty(folderTitle)) {
			return false;
		}
		if (TextUtils.isEmpty(folderTitle.trim())) {
			return false;
		}
		if (newPath.equalsIgnoreCase(folderTitle)) {
			String oErrorMessage = getLocalizedString("alert_confirm_group_forum_delete");
			return false;
		}
		return true;
	}

	protected void addForumGroup(String folderName, List<Recipient> recipientList) {

		showLoadingBar();

		Map<String, String> params = new HashMap<>();
		params.put("token", getToken());
		params.put("title", folderName);
		// Member ids are sent as one comma-joined string.
		params.put("id", getStringfrom(recipientList));
		GroupAddJob job = new GroupAddJob(
				getRequestUrl(R.string.url_groups_add), params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	private void changeLeader(People people) {

		showLoadingBar();

		Map<String, String> params = new HashMap<>();
		params.put("token", getToken());
		// people must be non-null. Its member id, not its user id, identifies the new leader.
		params.put("memberId", people.getMemberId());

		String message = getReaderChangeMessage(people.getDisplayName());

		LeaderChangeJob job = new LeaderChangeJob(
				getRequestUrl(R.string.url_groups_leader_change), params,
				message);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	private String getReaderChangeMessage(String userName) {
		String message;
		Language language = LanguagePackManager.getInstance(getBaseActivity())
				.getSelectedLanguage();
		if (language == null) {
			language = Language.getAlternativeLanguage();
		}

		// For these language tags the name comes first, followed by the "to" phrase and the
		// confirmation. Other languages read confirmation, lowercased "to", then the name.
		if ("ko".equalsIgnoreCase(language.getTag()) || "jp".equalsIgnoreCase(language.getTag()) ||
				"zh-Hans".equalsIgnoreCase(language.getTag()) || "zh-Hant".equalsIgnoreCase(language.getTag())) {
			message = userName
					+ getLocalizedString("txt_group_leaderchange_to")
					+ getLocalizedString("alert_confirm_group_leaderChangeOk");
		} else {
			message = getLocalizedString("alert_confirm_group_leaderChangeOk")
					+ " "
					+ getLocalizedString("mail_to").toLowerCase()
					+ " " + userName;
		}

		return message;
	}

	/**
	 * Joins ids with commas and no spaces. For example, ids 7, 9 and 12 give "7,9,12", and an
	 * empty list gives an empty string.
	 */
	private String getStringfrom(List<Recipient> recipientList) {

		String idList = "";
		int idx = 0;
		for (Recipient recipient : recipientList) {
			if (idx == 0) {
				idList = idList + recipient.getId();
			} else {
				idList = idList + "," + recipient.getId();
			}
			idx++;
			log("member: " + recipient.getDiaplayName() + ":::" + recipient.getId());
		}
		return idList;
	}

	private void loadForPeopleSearch(String userName) {

		mNavigatorsParent = (LinearLayout) getView().findViewById(
				R.id.fs_navigators_parent);
		mNavigatorsParent.setVisibility(View.GONE);
		/**
		 * 이전에 사용하던 데이터를 초기화
		 */
		mAdapter.clearDataSource();
		mAdapter.notifyDataSetChanged();
		mDepts.clear();
		mMembers.clear();

		Map<String, String> params = new HashMap<>();
		params.put("token", getToken());
		// The keyword is sent as given: lowercased from the keyboard action, as typed from the
		// TextWatcher.
		params.put("searchKeyword", userName);

		showLoadingBar();

		PeopleSearchListJob job = new PeopleSearchListJob(
				getRequestUrl(R.string.url_people_list), params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	@SuppressWarnings("unused")
	private void setSearchMemberList() {

		String strKey = mSearchInput.getText().toString();
		if (TextUtils.isEmpty(strKey)) {
			setSearchInputEnabled(true, false);
			return;
		}
		List<People> searchMembers = new ArrayList<>();
		int nMembers = mMembers.size();
		for (int i = 0; i < nMembers; i++) {
			People member = mMembers.get(i);
			member.setSelected(false);

			boolean isSearched = member.getDisplayName()
					.replaceAll(" ", "").contains(strKey)
					|| member.getEmail().contains(strKey)
					|| member.getMobilePhone().contains(strKey)
					|| member.getHomePhone().contains(strKey)
					|| member.getOfficePhone().contains(strKey);
			if (isSearched) {
				searchMembers.add(member);
			}

		}
		// The filtered members are grouped into sections and shown with the departments already
		// loaded.
		mAdapter.setDataSource(getSectionList(searchMembers), mDepts);
		this.mPeopleListView.setEmptyViewVisibile(mAdapter.isEmpty());
		mAdapter.notifyDataSetChanged();
	}

}
