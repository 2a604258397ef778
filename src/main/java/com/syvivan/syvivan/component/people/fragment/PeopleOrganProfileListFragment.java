/*
 * Shows an organisation chart as a browsable list of departments and people, with server-side
 * search, paged search results and per-person actions. Loading starts in onActivityCreated, which
 * restores the remembered department id and calls loadPeoples. Each network job answers later
 * through onEventMainThread on the component event bus. That handler replaces mPeoples, mDepts,
 * mUpperDept and mOrganization and rebuilds the adapter rows through getSectionList. Moving down
 * and up the tree, the back key, pull-to-refresh and emptying the search box all reload through
 * those same fields. onPause stores the current department so the next visit reopens it.
 */
package com.syvivan.syvivan.component.people.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.RefreshBroadcast;
import com.syvivan.syvivan.common.model.ServerType;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.ContactUtils;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.util.Utils;
import com.syvivan.syvivan.common.view.FontButton;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListFragment;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.message.fragment.MessageListFragment;
import com.syvivan.syvivan.component.people.adapter.PeopleOrganProfileAdapter;
import com.syvivan.syvivan.component.people.job.PeopleCreateTalkGroupJob;
import com.syvivan.syvivan.component.people.job.PeopleGroupMemberDeleteJob;
import com.syvivan.syvivan.component.people.job.PeopleListJob;
import com.syvivan.syvivan.component.people.job.PeopleSameBoardExistJob;
import com.syvivan.syvivan.component.people.job.PeopleSearchListJob;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleCreateGroupResponse;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import com.syvivan.syvivan.component.people.model.PeopleListResponse;
import com.syvivan.syvivan.component.people.model.PeopleOrgan;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own slide-list click and long-click listener and as the TextWatcher of the search
 * box. All list content therefore flows through the handlers below and the bus events they
 * trigger.
 */
public class PeopleOrganProfileListFragment extends BaseFragment implements SlidePullToRefreshListView.OnSlideItemClickListener,  SlidePullToRefreshListView.OnSlideItemLongClickListener, TextWatcher {

	public static final String TAG = PeopleOrganProfileListFragment.class.getName();
	public static final String TAG_STACKABLE = PeopleOrganProfileListFragment.class.getName() + "_IN_STACK";

	private ImageButton mBtnLeftSlide;
	private LinearLayout mBtnRightSlide;
	/**
	 * Company name read from preferences in onActivityCreated. The navigation bar shows it
	 * whenever the list sits at the top of the tree, and the invite texts insert it for
	 * {plexname}.
	 */
	String getCompany;

	/**
	 * Sub-departments of the last loaded department. The list response reassigns this field to the
	 * response's own list rather than copying into it.
	 */
	private List<PeopleOrgan> mDepts;

	private ImageButton mBtnSave;
	private ImageButton mBtnCancel;

	/**
	 * Parent of the department being shown, taken from the last list response. Null means the list
	 * is at the root, which decides what the back key and the up arrow do. A parent named "/" is
	 * shown as the company root.
	 */
	private PeopleOrgan mUpperDept;

	private SlidePullToRefreshListView mPeopleList;
	private PeopleOrganProfileAdapter mAdapter;
	private EditText mSearchInput;
	/**
	 * Group whose id goes into the same-board and talk-group requests and whose folder name
	 * becomes the action bar title. It is replaced by refresh(PeopleGroup) and by PeopleGroup bus
	 * events.
	 */
	PeopleGroup currentGroup = new PeopleGroup();

	/**
	 * People of the last list or search response, in server order until getSectionList sorts them
	 * in place.
	 */
	private List<People> mPeoples;

	private LinearLayout mNavigatorsParent;

	private Board mBoard;

	private ImageView mNavigation;


	/**
	 * True while the last search response reported further pages. Every plain list response clears
	 * it. loadForMorePeopleSearch also clears it before sending, so repeated scroll callbacks
	 * produce one request.
	 */
	private boolean mSearchHasmore;
	/**
	 * Page number reported by the last search response. The next-page request asks for this value
	 * plus one and is skipped while it is 0.
	 */
	private int mPageNum;

	/**
	 * Set when a server search starts and cleared when the search box is emptied inside a loaded
	 * department.
	 */
	boolean mSearchChk = false;

	private Menu peopleMenu;
	/**
	 * Department id restored from preferences; empty or "0" means the root. It is left empty for a
	 * people-pick request, so a picker always opens at the root.
	 */
	private String rememberCurrentPage = "";
	/**
	 * Department described by the last list response. Its id is what pull-to-refresh, a resumed
	 * reload and an emptied search box reload, and onPause persists its id and name.
	 */
	private PeopleOrgan mOrganization;
	private boolean isFinish = false;

	public PeopleGroup getCurrentGroup() {
		return currentGroup;
	}

	public void setCurrentGroup(PeopleGroup currentGroup) {
		this.currentGroup = currentGroup;
	}
	
	/**
	 * Pictures handed in by the caller. While non-empty, the title becomes the select-people
	 * prompt, long-press options are off, and a picked person's chat screen receives them.
	 */
	ArrayList<Attachment> attachments = new ArrayList<Attachment>();

	public ArrayList<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(ArrayList<Attachment> attachments) {
		this.attachments = attachments;
	}

	/**
	 * Starts with empty lists and no pending search page, so the handlers can clear and read the
	 * lists before any response arrives.
	 */
	public PeopleOrganProfileListFragment() {
		mSearchHasmore = false;
		mPageNum = 0;
		mPeoples = new ArrayList<People>();
		mDepts = new ArrayList<PeopleOrgan>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_people_organ_profile_list, container, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Sends one screen-view hit to the app tracker each time the fragment is created.
        Tracker t = this.getSyvivanApplication()
                .getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName("PeopleOrganProfileListFragment");
        t.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	@Override
    public void onStart() {
      super.onStart();
      // Pairs with onStop so analytics counts the activity's visible time while this fragment is
      // started.
      GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
      super.onStop();
      GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// Registration has to precede loadPeoples because the list result only reaches this
		// fragment as a bus event.
		EventBuses.BUS_COMPONENTS.register(this);
		
		mThemeManager = new ThemeManager(this.getApplicationContext());
		
		updateActionBarTitle(getCurrentGroup());
		
		// The fragment counts as not fully loaded until the first BUS_CONFIG_PEOPLE_LIST event
		// sets the flag again.
		setFullyLoaded(false);		
		
		// The views must be bound before the navigation bar is set and loadPeoples touches
		// mNavigation, mPeopleList and mAdapter.
		initTop();
		initViews();
		initBottom();

		getCompany = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMPANY_NAME", "Example Company");
		// A people-pick request skips the remembered department and loads the root, the empty id.
		if (getTargetRequestCode() != Constants.REQEUST_CODE_PEOPLE_PICK){
			rememberCurrentPage = getPreferenceManager().read("rememberCurrentPageId", "");
		}
		String name = getPreferenceManager().read("rememberCurrentPageName", getCompany);
		// For example, a remembered id of "0" shows the company name with the up arrow hidden. Any
		// other id shows the stored department name with the arrow visible, and the name falls
		// back to the company when none was stored.
		if ( rememberCurrentPage.equals("") || rememberCurrentPage.equals("0") ) {
			setNavigationBar(getCompany);
			mNavigation.setVisibility(View.GONE);
		} else{
			setNavigationBar(name);
			mNavigation.setVisibility(View.VISIBLE);
		}
		log("trace outFrom: "+getPreferenceManager().read("outFrom", ""));
		
		loadPeoples(rememberCurrentPage);
		
		super.onActivityCreated(savedInstanceState);
		
	}
	
	/**
	 * Reloads after the fragment returns from being stopped. With text in the search box it
	 * repeats the search, or fetches the next page if one is pending. Otherwise it clears the
	 * adapter, resets the bar from mUpperDept and reloads mOrganization. Before any response has
	 * set mOrganization, it reloads the remembered id instead.
	 */
	private void peopleListReflash(){
		String str = getLocalizedString("mn_people");
		updateActionBarTitle(str, str);
		
		// The keyword is lower-cased here, as on every search path, so the server always receives
		// lower-case text.
		String keyword = mSearchInput.getText().toString().toLowerCase();
		if (!StringUtils.isEmpty(keyword)) {
			if (mSearchHasmore) {
				loadForMorePeopleSearch();
			} else {
				loadForPeopleSearch(keyword);
			}
		} else {
			((LinearLayout) getView().findViewById(R.id.fs_navigators_parent)).setVisibility(View.VISIBLE);
			mAdapter.clearDataSource();
			if(mUpperDept == null){
				setNavigationBar(getCompany);
				mNavigation.setVisibility(View.GONE);
			}else{
				setNavigationBar(mOrganization.getName());
				mNavigation.setVisibility(View.VISIBLE);				
			}
			if (mOrganization != null)	loadPeoples(mOrganization.getId());
			else loadPeoples(rememberCurrentPage);
		}					
	}
	
	@Override
	public void onDestroyView() {
		// Stores "people" under outFrom before unregistering. After unregistering, responses that
		// arrive once the view is gone no longer reach the handlers that touch it.
		getPreferenceManager().save("outFrom", "people");
		log("trace organ people page onDestroyView");
		EventBuses.BUS_COMPONENTS.unregister(this);
		
		super.onDestroyView();
	}

	@Override
	public void onFragmentResume() {
		updateActionBar();
		
		// Only a return from the stopped state reloads; a plain resume keeps the list as it is.
		if (hasStopped()){
			peopleListReflash();	
		}
		super.onFragmentResume();
	}
	
	/**
	 * Decides what the back key does and returns true only when the fragment may close. An open
	 * slide item is closed first. At the root, search text is cleared and the root reloaded; an
	 * empty box lets the fragment close. Inside a department, search text is cleared, and
	 * afterTextChanged then reloads the department. With an empty box the parent is loaded, so
	 * each back press climbs one level.
	 */
	@Override
	public boolean isFinishEnabled() {
		if (isFinish) {
			return true;
		}else if (mPeopleList != null && mPeopleList.hasItemViewOpen()) {
			mPeopleList.closeAnimation();
			return false;
		} else if(mUpperDept == null){
			if (mSearchInput.getText().length() > 0) {
				mSearchInput.setText("");
				loadPeoples("");
				return false;
			}else{
				return true;
			}
		}else {
			
			if (mSearchInput.getText().length() > 0) {
				mSearchInput.setText("");
			} else {
				mPeoples.clear();
				mDepts.clear();
				// A parent named "/" is the top level, so the bar shows the company name and hides
				// the up arrow, the same as at the root.
				if (mUpperDept.getName().equals("/")) {
					setNavigationBar(getCompany);
					mNavigation.setVisibility(View.GONE);
				}else{
					setNavigationBar(mUpperDept.getName());
					mNavigation.setVisibility(View.VISIBLE);
				}
				loadPeoples(mUpperDept.getId());
			}
			return false;
		}
	}

	@Override
	public void updateActionBar() {
		updateActionBarTitle(currentGroup);
		getTargetRequestCode();
	}
	
	@Override
	public void localize() {
		if (hasStopped()) {
			updateActionBarTitle(currentGroup);	
		}
		mSearchInput.setHint(getLocalizedString("cm_search"));
		super.localize();
	}

	/**
	 * If the group has no folder name, or has a default folder name, its name is first set to the
	 * localized people label. The title is the select-people prompt while attachments are present
	 * and the group's folder name otherwise, whatever the count or search state. It reaches the
	 * action bar only while this fragment is running or sits on top.
	 */
	public void updateActionBarTitle(PeopleGroup currentGroup) {

		if (TextUtils.isEmpty(currentGroup.getFolderName()) || currentGroup.getDefaultFolderName() != null) {
			currentGroup.setName(getLocalizedString("mn_people"));
		}

		if (currentGroup == null) {
			return;
		}

		getLocalizedString("txt_favorites");

		int count = mPeoples == null ? 0 : mPeoples.size();
		String title = "";
		if (getAttachments().size() > 0) {
			title = getLocalizedString("cm_select_people");
		} else {
			if (count > 0 && !mSearchChk) {
				title = currentGroup.getFolderName();
			} else {
				title = currentGroup.getFolderName();
			}
		}

		if (!hasStopped() || sitsOnTop()) {
			updateActionBarTitle(title, title);
		}
	}

	@Override
	public boolean hasAuthority(AdapterView<?> parent, SlideItemView view, int position, long id) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, SlideItemView view, int position, long id) {

		if (mPeopleList.hasItemViewOpen()) {
			mPeopleList.closeAnimation();
			return;
		}

		if (parent.getItemAtPosition(position) instanceof People) {
			People people = (People) parent.getItemAtPosition(position);

			if (getTargetRequestCode() == Constants.REQEUST_CODE_PEOPLE_PICK) {
				MessageListFragment messageListFragment = new MessageListFragment();
				messageListFragment.setPeopleId(people);
				if (getAttachments().size() > 0) {
					messageListFragment.setPicAttachments(getAttachments());
				}
				addFragment(messageListFragment, MessageListFragment.TAG);
			} else {
				String peopleloginId = people.getId();

				// The id is compared ignoring case, so "ADMIN" is skipped too, as is an empty id;
				// neither opens a profile.
				if (peopleloginId.equalsIgnoreCase("admin") || TextUtils.isEmpty(peopleloginId)) {
					return;
				} else {
					PeopleProfileDetailFragment2 peopleProfileDetailFragment = new PeopleProfileDetailFragment2();
					peopleProfileDetailFragment.setLoginId(people.getId());
					peopleProfileDetailFragment.setTempName(people.getDisplayName());
					addFragment(peopleProfileDetailFragment, PeopleProfileDetailFragment2.TAG);
				}
			}
		}

		if (parent.getItemAtPosition(position) instanceof PeopleOrgan) {
			PeopleOrgan dept = (PeopleOrgan) parent.getItemAtPosition(position);

			Log.d("trace: ", "id: " + dept.getId());

			// Both lists are emptied before the request, so nothing from the previous level
			// remains while the new department loads.
			mPeoples.clear();
			mDepts.clear();
			loadPeoples(dept.getId());
			setNavigationBar(dept.getName());
			mNavigation.setVisibility(View.VISIBLE);
		}

		getTargetRequestCode();
	}


	/**
	 * Replaces the breadcrumb area with one freshly inflated item that shows and is tagged with
	 * name. The bar therefore only ever holds the current level, never a path. The label gets a
	 * left margin equal to the shadow_width dimension.
	 */
	private void setNavigationBar(String name) {
		LayoutInflater inflater = getLayoutInflater();
		final LinearLayout parentLayout = (LinearLayout) getView().findViewById(R.id.file_storage_folder_navigator_organ);
		parentLayout.removeAllViews();
		LinearLayout navigatorsLayout = (LinearLayout) inflater.inflate(R.layout.viewlet_file_storage_folder_navigation_organ, null);
		navigatorsLayout.setTag(name);
		TextView middleTextView = (TextView) navigatorsLayout.findViewById(R.id.file_storage_navigator_middle_text_organ);
		middleTextView.setText(name);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(this.getResources().getDimensionPixelSize(R.dimen.shadow_width), 0, 0, 0);
		middleTextView.setLayoutParams(params);
		parentLayout.addView(navigatorsLayout);
	}

	
	/**
	 * Shows the long-press menu for one person. The message entry exists only when the theme
	 * enables it. Cancel is then index 5, otherwise index 4. The handler requires menuMsgYn before
	 * treating 4 as message, so a cancel tap falls through to dismiss.
	 */
	void showPeopleOptions(final People people) {
		final ThemeManager themeManager = ThemeManager.getInstance(this.getApplicationContext());
		CharSequence[] items;
		if (themeManager.getMenuMsgYN()){
			items = new CharSequence[] { getLocalizedString("txt_call"), getLocalizedString("txt_send_sms"), getLocalizedString("txt_send_mail"), getLocalizedString("txt_profile_view"), getLocalizedString("txt_message"), getLocalizedString("btn_cancel") };
		}else{
			items = new CharSequence[] { getLocalizedString("txt_call"), getLocalizedString("txt_send_sms"), getLocalizedString("txt_send_mail"), getLocalizedString("txt_profile_view"), getLocalizedString("btn_cancel") };
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The flag is read again at click time and decides the meaning of index 4, so it
				// must agree with the flag used to build the menu.
				boolean menuMsgYn = ThemeManager.getInstance(PeopleOrganProfileListFragment.this.getApplicationContext()).getMenuMsgYN();
				if (which == 0) {
					ContactUtils.showCallNumberDialog(PeopleOrganProfileListFragment.this, people);
				} else if (which == 1) {
					// SMS goes only to a non-empty mobile number; otherwise the tap just closes
					// the menu.
					if (!StringUtils.isEmpty(people.getMobilePhone())) {
						ContactUtils.smsSend( PeopleOrganProfileListFragment.this, people.getMobilePhone());
					}				
				} else if (which == 2) {
					// Mail opens the system share chooser with the address as EXTRA_EMAIL. It does
					// so only when the theme manager exists and reports the connect type;
					// otherwise the tap does nothing.
					boolean integratedEmailConnectYN = mThemeManager != null ? mThemeManager.getConnectTypeUntype() : false;
					if (integratedEmailConnectYN){
						
						final String[] $recipient = {people.getEmail()};
						Intent intent01 = new Intent(android.content.Intent.ACTION_SEND);
					    intent01.setType("text/plain");
					    
					    intent01.putExtra(android.content.Intent.EXTRA_EMAIL, $recipient); 
					    
					    startActivity(Intent.createChooser(intent01, "send mail"));	
					}
					
					
				}  else if (which == 3) {
					String loginId = people.getId();
					if (loginId.equalsIgnoreCase("admin") || TextUtils.isEmpty(loginId)) {
						return;
					} else {
						PeopleProfileDetailFragment2 peopleProfileDetailFragment = new PeopleProfileDetailFragment2();
						peopleProfileDetailFragment.setLoginId(loginId);
						peopleProfileDetailFragment.setTempName(people.getDisplayName());
						addFragment(peopleProfileDetailFragment, PeopleProfileDetailFragment2.TAG);
					}
				} else if (menuMsgYn && which == 4) {
					if (people == null)
						return;

					String id = people.getId();
					// Only the part before the first "@" is used as the chat id, so "user@host"
					// becomes "user".
					if (id.contains("@"))
						id = id.split("@")[0];

					// When the server URL contains this marker, messaging moves to an external
					// chat app. The code tries that app's chat activity, then its launcher, then a
					// store app, then a web page. Other servers open the in-app chat screen.
					if (getSyvivanApplication().getServerUrl().toLowerCase().contains("joins")) {
						
						if (Utils.getPackageList(getContext(), "ezq.android.JoinsTalk")) {
							// For id "user" and display name "A B", the extra is "user:A B: ;".
							String toUserTmp = id + ":" + people.getDisplayName() + ": ;";
				            try {
				            	ComponentName componetname = new ComponentName("ezq.android.JoinsTalk", "ezq.android.JoinsTalk.GroupCall.CallChatFromGroupwareActivity"); 
				    			
				    			Intent msg = new Intent(android.content.Intent.ACTION_SEND);
				    			msg.addCategory(Intent.CATEGORY_LAUNCHER); 
				    		    msg.putExtra("list", toUserTmp);

				    			msg.setComponent(componetname);
				    			startActivity(msg);
				            } catch (ActivityNotFoundException e) {
				    			e.printStackTrace();
				    			Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("ezq.android.JoinsTalk"); 
				    			intent.setAction(Intent.ACTION_MAIN); 
				    			startActivity(intent);
				    		}
						} else if (Utils.getPackageList(getContext(), "com.joins.appstore")) {
							Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.joins.appstore"); 
			    			intent.setAction(Intent.ACTION_MAIN); 
			    			startActivity(intent);
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://apps.partner.example")); 
							startActivity(intent);
						}
					} else {
						MessageListFragment messageListFragment = new MessageListFragment();
						messageListFragment.setPeopleId(people);
						addFragment(messageListFragment, MessageListFragment.TAG);
						if (getAttachments().size() > 0) {
							messageListFragment.setPicAttachments(getAttachments());
						}
					}
				}
				dialog.dismiss();
			}
		});

		AlertDialog thisDialog = builder.create();
		// Touching outside the menu does not close it; only a tap on an item does.
		thisDialog.setCanceledOnTouchOutside(false);
		thisDialog.show();
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, SlideItemView view, int position, long id) {
		if (getAttachments().size() == 0) {
			if (parent.getItemAtPosition(position) instanceof People) {
				People people = (People) parent.getItemAtPosition(position);
				showPeopleOptions(people);
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Created in onActivityCreated. The mail actions treat a null value as mail being unavailable.
	 */
	private ThemeManager mThemeManager;

	@Override
	public void onControlClick(View view) {

		if (mPeopleList != null) {
			mPeopleList.closeAnimation();
		}
		People people = (People) view.getTag();
		switch (view.getId()) {
			case R.id.action_bar_action_favourite:
				PeopleFavsProfileListFragment peopleFavs = new PeopleFavsProfileListFragment();
				peopleFavs.setShouldCloseMenuAfterCreate(true);
				peopleFavs.setFullyLoaded(false);
				addFragment(peopleFavs, PeopleFavsProfileListFragment.TAG);
				break;
			case R.id.action_cancel:
				// Clearing the parent and unregistering before finish means no later list response
				// updates this closing fragment.
				mUpperDept = null;
				EventBuses.BUS_COMPONENTS.unregister(this);
				finish();
	
				break;
			case R.id.common_search:
				super.setSearchInputEnabled(true, true);
				break;
			// The search icon starts a server search only when the box holds text; an empty box
			// only enables the input.
			case R.id.common_search_icon:
				setSearchInputEnabled(true, false);
				String keyword = mSearchInput.getText().toString().toLowerCase();
				if (keyword.length() != 0 && !"".equals(keyword)) {
					loadForPeopleSearch(keyword);
				}
				break;
			case R.id.list_item_slide_delete:
				// Deletion uses the row's member id rather than its login id.
				deleteGroupMember(people.getMemberId());
				break;
			case R.id.list_item_slide_call:
				ContactUtils.showCallNumberDialog(this, people);
				break;
			case R.id.list_item_slide_sms:
				if (!StringUtils.isEmpty(people.getMobilePhone())) { 
					ContactUtils.smsSend(this, people.getMobilePhone());
				}
				break;
			case R.id.list_item_slide_mail:
				// Same rule as the long-press menu: mail goes only through the share chooser and
				// only when the connect type is reported.
				boolean integratedEmailConnectYN = mThemeManager != null ? mThemeManager.getConnectTypeUntype() : false;
				if (integratedEmailConnectYN){
					
					final String[] $recipient = {people.getEmail()};
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				    intent.setType("text/plain");
				    
				    intent.putExtra(android.content.Intent.EXTRA_EMAIL, $recipient); 
				    
				    startActivity(Intent.createChooser(intent, "send mail"));	
				}
				
				break;
			default:
				super.onControlClick(view);
		}
	}
	
	/**
	 * Shows the invite text, built from the localized template with {name} replaced by the
	 * signed-in display name and {plexname} by the company name. The copy button puts the same
	 * text on the clipboard, closes the dialog and shows a toast. The close area only dismisses.
	 */
	void showCopyDialog() {
		final AlertDialog thisDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
		thisDialog.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = getLayoutInflater();
		View dialog = inflater.inflate(R.layout.view_alert_dialog_invite, null);
		LinearLayout close = (LinearLayout) dialog.findViewById(R.id.btn_link_close);
		FontButton copy = (FontButton) dialog.findViewById(R.id.btn_invite_copy);
		TextView inviteTitle = (TextView) dialog.findViewById(R.id.tv_add_link_text);
		TextView inviteMsg = (TextView) dialog.findViewById(R.id.tv_message_invite);
		FontButton inviteBtn = (FontButton) dialog.findViewById(R.id.btn_invite_copy);
		inviteTitle.setText(getLocalizedString("invite_popup_title"));
		inviteBtn.setText(getLocalizedString("btn_copy"));
		String syvivanDisplayName = getSyvivanApplication().getDisplayName();
		inviteMsg.setText(getLocalizedString("invite_mail_message").replace("{name}", syvivanDisplayName).replace("{plexname}", getCompany));
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				thisDialog.dismiss();
			} 
		});
		copy.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				ClipboardManager clipboard = (ClipboardManager) getBaseActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				String syvivanDisplayName = getSyvivanApplication().getDisplayName();
				clipboard.setText(getLocalizedString("invite_mail_message").replace("{name}", syvivanDisplayName).replace("{plexname}", getCompany));
				thisDialog.dismiss();
				Toast.makeText(getBaseActivity(), getLocalizedString("toast_invite_message_copied"), Toast.LENGTH_SHORT).show();
			}
		});
		thisDialog.setView(dialog);
		thisDialog.show();
	}
	
	/**
	 * Builds the HTML body of the invite mail. It embeds the same invite text and then the store
	 * URL from preferences. Here the company name is read fresh from preferences, with an empty
	 * default.
	 */
	private String getHtml() {
		String syvivanDisplayName = getSyvivanApplication().getDisplayName();
		
		return "<html><head><meta name=\"viewport\" content=\"target-densitydpi=device-dpi\">"
		 + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
		 + "<style type=\"text/css\">"
		 + " @import url(\"http://fonts.googleapis.com/earlyaccess/nanumgothic.css\");</style></head>"
		 + "<body style=\"background-color:#ffffff; margin:0px; padding:0px; -webkit-tap-highlight-color:rgba(0,0,0,0); font-family:Nanum Gothic, sans-serif;\">"
		 + "<div style=\"width:100%; background-image:url('http://www.company.example/ml_admin/images/email/p4.png');\">"
		 + "<div style=\"background-color:#212432; opacity:0.8; width:100%;\"><div style=\"height:10px;\"></div>"
		 + "<div style=\"background-color:#ffffff; margin:0px 10px 10px 10px;\">"
		 + "<div style=\"padding:25px 0px 25px 30px;\"><a href=\"http://www.corp.example\" target=\"_blank\"><img src=\"http://203.0.113.10:8080/ml_admin/images/top_logo.png\"></a></div>"
		 + "<div style=\"margin:10px 30px 18px 30px; background-color:#f1efec; padding:20px 30px; font-size:12px;\">"
		 + "<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><tr><td align=\"center\"><span  style=\"font-size:12px;\"><b>"
		 + getLocalizedString("invite_mail_message").replace("{name}", syvivanDisplayName).replace("{plexname}", getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMPANY_NAME", "")) +getPreferenceManager().read("appStoreUrl", "http://beta.company.example")+"</b></span></td></tr>"
		 + "<tr><td><br></td></tr>"
		 + "<tr><td align=\"center\"><span style=\"font-size:12px;\"><a href=\"http://beta.company.example/android/f1_mDemo_and01.html\"><button type=\"submit\" style=\"width:200px; height:30px;\" />App Store로 이동</button></a></span>"
		 + "</td></tr></table></div>"
		 + "<div style=\"height:5px;\"></div></div>"
		 + "<div style=\"height:10px;\"></div>"
		 + "<div style=\"margin:0px 30px 25px 30px; color:#ffffff; font-size:10px; opacity:0.8;\">"
		 + "Example Corp. | 1 Example Street, Example City, 00000<br>"
		 + "Tel <b>000-0000-0000</b> Fax <b>00-0000-0000</b><br>"
		 + "<a style=\"color:#ffffff; text-decoration:none;\" href=\"http://www.corp.example\" target=\"_blank\">www.corp.example</a><br>"
		 + "Copyright © 2014 by Example Corp. All rights reserved.</div>"
		 + "<div style=\"height:5px;\"></div></div></div></body></html>";
	}

	/**
	 * On servers whose URL contains the marker, the menu has no send-mail entry, so index 0 means
	 * copy. Elsewhere index 0 is send mail and 1 is copy. performInviteOption repeats the same URL
	 * test to map the index, so the two lists must change together.
	 */
	void showInviteOptions() {
		String[] str = null;
		if (getServerUrl().toLowerCase().contains("joins")){
			str = new String[] {getLocalizedString("invite_copy_message"), getLocalizedString("btn_cancel") };
		}else{
			str = new String[] {getLocalizedString("invite_send_mail"), getLocalizedString("invite_copy_message"), getLocalizedString("btn_cancel") };
		}
		final CharSequence[] items = str;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				performInviteOption(which);
				dialog.dismiss();
			}
		});
		AlertDialog thisDialog = builder.create();
		thisDialog.setCanceledOnTouchOutside(false);
		thisDialog.show();
	}
	

	/**
	 * Index 0 on a non-marker server opens a mailto chooser with the localized title ({name}
	 * filled in) and the HTML body converted by Html.fromHtml. It is skipped when the connector
	 * type is exchange. Any index past the listed actions does nothing.
	 */
	void performInviteOption(int which) {
		if (getServerUrl().toLowerCase().contains("joins")){
			if (which == 0) {
				showCopyDialog();
			}
		}else{
			if (which == 0) {
				if (!ServerType.exchange.toString().equals(getSyvivanApplication().getConnectorType())) {
					String inviteTitle = getLocalizedString("invite_mail_title");

					String syvivanDisplayName = getSyvivanApplication().getDisplayName();
					getSyvivanApplication().getUserEmailaddr();
					inviteTitle = inviteTitle.replace("{name}", syvivanDisplayName);					
					
					Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","", null));
					i.putExtra(Intent.EXTRA_SUBJECT, inviteTitle);
					i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getHtml()));
					startActivity(Intent.createChooser(i, "send mail"));
					
				}
			} else if (which == 1) {
				showCopyDialog();
			}
		}
		
	}

	/**
	 * Asks whether a board already exists for currentGroup. The answer arrives as
	 * BUS_CONFIG_PEOPLE_SAME_BOARD_EXIST, which opens the talk-group dialog, and onEventMainThread
	 * dismisses the loading bar.
	 */
	private void sameBoardExist() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("token", getToken());
		paramMap.put("groupId", currentGroup.getId());
		
		showLoadingBar();

		PeopleSameBoardExistJob job = new PeopleSameBoardExistJob(getRequestUrl(R.string.url_people_same_board_exist), paramMap);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	/**
	 * Selects the dialog message; a same-board result code of 0 maps to NO_SAME_FORUM.
	 */
	private enum Type {
		NO_SAME_FORUM, EXIST_SAME_FORUM
	};

	/**
	 * Asks for a talk-group name, prefilled with the group's folder name, and shows the new-forum
	 * or duplicate-member message depending on type. Done and the keyboard's Done key both go
	 * through the same listener.
	 */
	private void showCreateTalkGroupDialog(Type type) {
		final View form = getLayoutInflater().inflate(R.layout.view_alert_dialog_input, null);
		final EditText input = (EditText) form.findViewById(R.id.view_alert_dialog_edit_input);
		input.setText(currentGroup.getFolderName());
		input.setSingleLine(true);
		input.setImeOptions(EditorInfo.IME_ACTION_DONE);

		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// The name is trimmed. A blank name shows a toast and returns without dismissing,
				// so the user can correct it.
				String inputStr = input.getText().toString().trim();
				switch (which) {
					case AlertDialog.BUTTON_POSITIVE: {
						if (StringUtils.isEmpty(inputStr)) {
							showShortToast(getLocalizedString("toast_filestorage_invalid_foldername"));
							return;
						}
						createTalkGroup(inputStr);
						dialog.dismiss();
					}
						break;

					case AlertDialog.BUTTON_NEGATIVE:
						dialog.dismiss();
						break;
					default:
						break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(Type.NO_SAME_FORUM == type ? getLocalizedString("pf_new_group_forum") : getLocalizedString("pf_duplicated_member_forum"));
		builder.setView(form);
		String BTN_DONE = getLocalizedString("btn_done");
		String BTN_CANCEL = getLocalizedString("btn_cancel");
		builder.setPositiveButton(BTN_DONE, listener);
		builder.setNegativeButton(BTN_CANCEL, listener);
		final AlertDialog dialog = builder.show();

		// keeps the dialog open when the entered name is rejected
		Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			}
		});
		SoftKeyboardUtils.showSoftKeyBoardForView(input);
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard Done key submits like the positive button, but an empty field
				// consumes the key and does nothing.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (v.length() == 0) {
						return true;
					}
					listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Sends the title and group id. Success comes back as BUS_CONFIG_PEOPLE_CREATE_TALK_GROUP,
	 * whose handler can open the new board and finish this fragment.
	 */
	private void createTalkGroup(String title) {
		showLoadingBar();

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("token", getToken());
		paramMap.put("title", title);
		paramMap.put("groupId", currentGroup.getId());
		
		PeopleCreateTalkGroupJob job = new PeopleCreateTalkGroupJob(getRequestUrl(R.string.url_people_create_talk_group), paramMap);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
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

	@Override
	public void afterTextChanged(Editable s) {
		String keyword = s.toString();
		if (mOrganization != null && (keyword.length() == 0 || "".equals(keyword))) {
			mSearchChk = false;
			enableRefresh();
			loadPeoples(mOrganization.getId());
			((LinearLayout) getView().findViewById(R.id.fs_navigators_parent)).setVisibility(View.VISIBLE);
			// loadPeoples has just emptied both lists, so the adapter shows the department's
			// parent and organization with no rows until the list response refills it.
			mAdapter.setDataSource(getSectionList(mPeoples), mDepts, mUpperDept, mOrganization);
			mAdapter.notifyDataSetChanged();
			mPeopleList.setEmptyViewVisibile(mAdapter.isEmpty());
		} else {
			disableRefresh();
		}
	}

	private void enableRefresh() {
		mPeopleList.setPullToRefreshEnabled(true);
	}

	private void disableRefresh() {
		mPeopleList.setPullToRefreshEnabled(false);
	}

	/**
	 * Only the cancel button is bound here; the action bar photo view is set up by the activity.
	 */
	private void initTop() {
		mBtnCancel = (ImageButton) getView().findViewById(R.id.action_cancel);
		getBaseActivity().initActionBarPhotoView();
	}

	void setSlideMode() {
		mBtnCancel.setVisibility(View.GONE);
	}

	void setCancelMode() {
		mBtnCancel.setVisibility(View.VISIBLE);
		mBtnLeftSlide.setVisibility(View.GONE);
		mBtnRightSlide.setVisibility(View.GONE);
		mBtnSave.setVisibility(View.GONE);
	}

	void setSaveMode() {
		mBtnCancel.setVisibility(View.VISIBLE);
		mBtnLeftSlide.setVisibility(View.GONE);
		mBtnRightSlide.setVisibility(View.GONE);
		mBtnSave.setVisibility(View.VISIBLE);
	}

	private void initBottom() {
	}
	
	/**
	 * Binds the list, search box, breadcrumb and up arrow, creates the adapter and wires every
	 * listener. It must run before any load, because loads and the event handler use mPeopleList
	 * and mAdapter.
	 */
	private void initViews() {
		mPeopleList = (SlidePullToRefreshListView) getView().findViewById(R.id.people_profile_list_organ);
		mSearchInput = (EditText) getView().findViewById(R.id.common_search);
		mSearchInput.setHint(getLocalizedString("cm_search"));
		mNavigatorsParent = (LinearLayout) getView().findViewById(R.id.fs_navigators_parent);
		mNavigation = (ImageView) getView().findViewById(R.id.file_storeage_root_organ);
		
		mSearchInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of the hardware search key is consumed; every other key and
				// action passes through.
				if (event.getAction() != KeyEvent.ACTION_DOWN)
					return false;
				if (keyCode == KeyEvent.KEYCODE_SEARCH)
					return true;
				return false;
			}
		});
		
		// The up arrow acts like the back key inside a department: it empties the lists and loads
		// the parent. At the root it does nothing.
		mNavigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUpperDept != null) {
					mPeoples.clear();
					mDepts.clear();
					if (mUpperDept.getName().equals("/")) {
						setNavigationBar(getCompany);
						mNavigation.setVisibility(View.GONE);
					}else{
						setNavigationBar(mUpperDept.getName());
						mNavigation.setVisibility(View.VISIBLE);
					}
					loadPeoples(mUpperDept.getId());
				}
			}
		});
		
		// The stored doubleTab preference, default false, is handed to the adapter.
		boolean doubleTab = this.getPreferenceManager().read("doubleTab", false);
		
		// The adapter starts with empty lists; rows only appear through setDataSource or
		// appendDataSource.
		mAdapter = new PeopleOrganProfileAdapter(this, new ArrayList<People>(), new ArrayList<PeopleOrgan>(), this.getThemeColor());
		mAdapter.setDoubleTab(doubleTab);
		mPeopleList.setOnSlideItemClickListener(this);
		mPeopleList.setOnSlideItemLongClickListener(this);
		mPeopleList.getRefreshableView().setFastScrollEnabled(false);
		mPeopleList.setEmptyViewVisibile(false);
		mPeopleList.setAdapter(mAdapter);

		mPeopleList.setOnSlideScrollListener(new SlidePullToRefreshListView.OnSlideScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible and another search page is pending. For
				// example, with the first visible row at 10, 5 visible rows and 15 rows in total,
				// 10 + 5 == 15 requests the next page. An empty adapter is ignored.
				if(mAdapter.getCount() == 0)	return;
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (mSearchHasmore) {
						loadForMorePeopleSearch();
					}
				}
			}
		});

		mPeopleList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<IndexerScrollListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<IndexerScrollListView> refreshView) {
				// Pull-to-refresh empties the lists and reloads mOrganization when it is known.
				// The bar shows the company name whenever there is no parent.
				mPeoples.clear();
				mDepts.clear();
				
				if (mOrganization != null) {
					loadPeoples(mOrganization.getId());
					setNavigationBar(mOrganization.getName());
				}
				if (mUpperDept == null) setNavigationBar(getCompany);
			}
		});

		mSearchInput.addTextChangedListener(this);
		mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard search action runs a server search for non-empty text and hides the
				// keyboard in every case.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = mSearchInput.getText().toString().toLowerCase();
					if (keyword.length() > 0) {
						loadForPeopleSearch(keyword);
					}
					SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchInput);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Filters the loaded lists locally by the lower-case keyword. Departments match by name;
	 * people match on any of the listed fields. Spaces are removed from the display name first, so
	 * "ab" matches "A B", and phone numbers are compared as typed. An empty box only enables the
	 * search input.
	 */
	private void setSearchPeopleList() {
		String keyword = mSearchInput.getText().toString().toLowerCase();

		if (TextUtils.isEmpty(keyword)) {
			setSearchInputEnabled(true, false);
			return;
		}

		List<People> peoples = new ArrayList<People>();
		List<PeopleOrgan> depts = new ArrayList<PeopleOrgan>();

		int size = mPeoples.size();
		int size2 = mDepts.size();

		for (int i = 0; i < size2; i++) {
			PeopleOrgan dept = mDepts.get(i);
			if (dept.getName().toLowerCase().contains(keyword)) {
				depts.add(dept);
			}
		}

		for (int i = 0; i < size; i++) {
			People people = mPeoples.get(i);
			boolean isMatch = people.getLastName().toLowerCase().contains(keyword) || people.getFirstName().toLowerCase().contains(keyword) || people.getMiddleName().toLowerCase().contains(keyword)
					|| people.getDisplayName().toLowerCase().replace(" ", "").contains(keyword) || people.getMessage().toLowerCase().contains(keyword) || people.getEmail().toLowerCase().contains(keyword)
					|| people.getMobilePhone().contains(keyword) || people.getHomePhone().contains(keyword) || people.getOfficePhone().contains(keyword) || people.getCompany().toLowerCase().contains(keyword)
					|| people.getDepartment().toLowerCase().contains(keyword) || people.getJobTitle().toLowerCase().contains(keyword) || people.getWebsite().toLowerCase().contains(keyword);

			if (isMatch) {
				peoples.add(people);
			}
		}

		mAdapter.setDataSource(getSectionList(peoples), depts, mUpperDept, mOrganization);
		mPeopleList.setEmptyViewVisibile(mAdapter.isEmpty());
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds each display name with the localized name format and the locale, then sorts by the
	 * People natural order. On servers whose URL contains the marker, the server's order is kept.
	 */
	private void sortSectionPeoples(List<People> peoples) {
		for (People people : peoples) {
			people.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
		}
		if (!getSyvivanApplication().getServerUrl().toLowerCase().contains("joins")) {
			Collections.sort(peoples);
		}
	}

	/**
	 * Sorts the people and inserts header rows whenever the first character changes. Latin A–Z
	 * headers go to one list and the Hangul range from resources to another, but only when the
	 * language's country code is KR. Everything else shares a single "#" header. The output order
	 * is Hangul, then Latin, then the rest.
	 */
	private List<People> getSectionList(List<People> peoples) {
		sortSectionPeoples(peoples);

		List<People> sections = new ArrayList<People>();
		List<People> korSections = new ArrayList<People>();
		List<People> engSections = new ArrayList<People>();
		List<People> etcSections = new ArrayList<People>();

		String firstKor = getString(R.string.hangul_first_char);
		String lastKor = getString(R.string.hangul_last_char);
		Language selectedLanguage = getLanguagePackManager().getSelectedLanguage();
		if (selectedLanguage == null) {
			selectedLanguage = Language.getAlternativeLanguage();
		}
		boolean isKoreanLang = selectedLanguage.getCountryCode().equals("KR");

		char prevChar = '\0';
		char currentChar;

		People etcSection = null;
		for (int i = 0; i < peoples.size(); i++) {

			People contact = peoples.get(i);
			// NFKD splits a precomposed letter so its base character leads; "É" becomes "E" plus
			// an accent, so it falls under header E.
			currentChar = Normalizer.normalize(contact.getDisplayName(), Normalizer.Form.NFKD).toUpperCase().charAt(0);

			if (prevChar != currentChar) {

				People section = new People();
				section.setSection(true);
				section.setSectionName(String.valueOf(currentChar));


				if (currentChar >= 'A' && currentChar <= 'Z') {
					engSections.add(section);
					engSections.add(contact);
				} else if (isKoreanLang && currentChar >= Normalizer.normalize(firstKor, Normalizer.Form.NFKD).charAt(0) && currentChar <= Normalizer.normalize(lastKor, Normalizer.Form.NFKD).charAt(0)) {
					korSections.add(section);
					korSections.add(contact);
				} else {
					// At most one "#" header is created per call, however many different first
					// characters fall outside both ranges.
					if (etcSection == null) {
						etcSection = new People();
						etcSection.setSection(true);
						etcSection.setSectionName("#");
						etcSections.add(etcSection);
					}

					etcSections.add(contact);
				}

				prevChar = currentChar;
			} else {

				// A row with the same first character as the previous one joins the list that
				// holds that character's header. For ["Alan", "Amy", "Bob"] this gives [A, Alan,
				// Amy, B, Bob].
				if (prevChar >= 'A' && prevChar <= 'Z') {
					engSections.add(contact);
				} else if (isKoreanLang && prevChar >= Normalizer.normalize(firstKor, Normalizer.Form.NFKD).charAt(0) && prevChar <= Normalizer.normalize(lastKor, Normalizer.Form.NFKD).charAt(0)) {
					korSections.add(contact);
				} else {

					etcSections.add(contact);
				}
			}

		}
		// The order of these calls sets the order of the whole list.
		sections.addAll(korSections);
		sections.addAll(engSections);
		sections.addAll(etcSections);
		return sections;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mOrganization != null) {
			getPreferenceManager().save("rememberCurrentPageId", mOrganization.getId());
			getPreferenceManager().save("rememberCurrentPageName", mOrganization.getName());
		}
		log("trace was in onPause()");		
	}

	/**
	 * Empties both lists and requests the department with this id; the root paths pass the empty
	 * id. The result arrives as BUS_CONFIG_PEOPLE_LIST.
	 */
	private void loadPeoples(String id) {
		log("loadPeoples......"+currentGroup.getId());
		mPeopleList.setEmptyViewVisibile(false);
		mDepts.clear();
		mPeoples.clear();			
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("token", getToken());
		paramMap.put("id", id);
		
		currentGroup.isDefault();
		
		showLoadingBar();
		PeopleListJob job = new PeopleListJob(getRequestUrl(R.string.url_people_organization_list), paramMap);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}
	
	/**
	 * Starts a server-wide search that is not limited to the current department and sends no page
	 * number. It hides the breadcrumb, empties the adapter and lists, and sets mSearchChk before
	 * the request.
	 */
	private void loadForPeopleSearch(String keyword) {
		log("loadPeoples : " + currentGroup.getId());
		((LinearLayout) getView().findViewById(R.id.fs_navigators_parent)).setVisibility(View.GONE);
		mAdapter.clearDataSource();
		mAdapter.notifyDataSetChanged();
		mPeopleList.setEmptyViewVisibile(false);
		mDepts.clear();
		mPeoples.clear();
		mSearchChk = true;
		updateActionBarTitle(getCurrentGroup());
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("token", getToken());

		paramMap.put("searchKeyword", keyword);
		currentGroup.isDefault();
		
		showLoadingBar();
		PeopleSearchListJob job = new PeopleSearchListJob(getRequestUrl(R.string.url_people_list), paramMap);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}
	
	/**
	 * Requests page mPageNum + 1 for the text now in the box, so page 1 leads to page 2. Nothing
	 * is sent when no further page is flagged or mPageNum is 0.
	 */
	private void loadForMorePeopleSearch() {
		log("loadPeoples More Search : " + currentGroup.getId());
		String keyword = mSearchInput.getText().toString().toLowerCase();
		mPeopleList.setEmptyViewVisibile(false);
		mPeoples.clear();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("token", getToken());

		paramMap.put("searchKeyword", keyword);

		if (mSearchHasmore) {
			int pageNum = mPageNum;
			if (pageNum > 0) {
				// The flag is cleared before the request so scroll callbacks that arrive while it
				// is in flight cannot ask for the same page again.
				mSearchHasmore = false;
				pageNum++;
				paramMap.put("pageNum", String.valueOf(pageNum));

				showLoadingBar();

				PeopleSearchListJob job = new PeopleSearchListJob(getRequestUrl(R.string.url_people_list), paramMap);
				JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
			}
		}
	}

	/**
	 * Called from the slide-row delete control with the row's member id; the loading bar shows
	 * until a job result arrives.
	 */
	protected void deleteGroupMember(String memberId) {
		showLoadingBar();
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("token", getToken());
		paramMap.put("memberId", memberId);

		PeopleGroupMemberDeleteJob job = new PeopleGroupMemberDeleteJob(getRequestUrl(R.string.url_people_member_delete), paramMap);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	/**
	 * Single receiver for the network job results, called on the main thread by the event bus. The
	 * loading bar is dismissed after every event, including config types that match no case.
	 */
	public synchronized void onEventMainThread(EventBuses.EventConfig event) {
		switch (event.getConfigType()) {
			case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SAME_BOARD_EXIST:
				BaseResponse baseResponse = JSONParser.parse(event.getResponse(), BaseResponse.class);

				if (baseResponse.getResultCode() == 0) {
					showCreateTalkGroupDialog(Type.NO_SAME_FORUM);
				} else {
					showCreateTalkGroupDialog(Type.EXIST_SAME_FORUM);
				}
				break;

			case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_CREATE_TALK_GROUP:
				Toast.makeText(getBaseActivity(), getLocalizedString("toast_forum_created"), Toast.LENGTH_SHORT).show();

				Board board = new Board();
				PeopleCreateGroupResponse peopleRes = JSONParser.parse(event.getResponse(), PeopleCreateGroupResponse.class);

				// Only a response that carries a board opens its topic list and finishes this
				// fragment. The success toast shows either way.
				if (peopleRes.getBoard() != null) {
					board.copyFromOtherBoard(peopleRes.getBoard());

					GroupTopicListFragment groupTopicListFragment = new GroupTopicListFragment();
					groupTopicListFragment.setBoard(board);
					addFragment(groupTopicListFragment, GroupTopicListFragment.TAG);

					finish();
				}
				break;
				
			case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_LIST:
				// Marks the fragment fully loaded and stops any refresh spinner. It then clears
				// paging state and takes the response's people, departments, parent and
				// organization as the new state.
				super.setFullyLoaded(true);
				mPeopleList.onRefreshComplete();
				log("people list : " + event.getResponse());
				
				mSearchHasmore = false;
				mPeoples.clear();
				mDepts.clear();
				
				PeopleListResponse response = JSONParser.parse(event.getResponse(), PeopleListResponse.class);
				
				mPeoples.clear();
				if(response.getDepts()!=null){mDepts.clear();}
				if (response.getPeoples() != null) {
					mPeoples = response.getPeoples();
					log("size of peoples: "+ mPeoples.size());
				} else {
					mPeoples.clear();
				}
				if(response.getDepts()!=null){mDepts = response.getDepts();}else{mDepts.clear();}				
				log("size of depts: "+ mDepts.size());
				// A response without a parent sets mUpperDept to null, which back, the up arrow
				// and the breadcrumb treat as the root.
				mUpperDept = response.getUpperDept();
				mOrganization = response.getOrganization();
				// the signed-in user is left out when picking a chat partner
				if (!mPeoples.isEmpty()) {
					// The loop breaks right after the removal, so at most one entry is removed and
					// iteration never continues over the changed list.
					for (People people : mPeoples) {
						if (people.getId().equals(getUserName()) && getTargetRequestCode() == Constants.REQEUST_CODE_PEOPLE_PICK) {
							mPeoples.remove(people);
							break;
						}
					}
				}
				// The breadcrumb row is shown only below the root.
				if (mUpperDept == null) mNavigatorsParent.setVisibility(View.GONE);
				else mNavigatorsParent.setVisibility(View.VISIBLE);
				mAdapter.setDataSource(getSectionList(mPeoples), mDepts, mUpperDept, mOrganization);
				log("size of getSelectioinList: "+ getSectionList(mPeoples).size());
				mAdapter.notifyDataSetChanged();
				updateActionBarTitle(currentGroup);
				break;
				
			// Replaces the list with the first search page and records hasMore and the page number
			// for the scroll handler. It shows people only, since the departments are cleared.
			case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SEARCH_LIST:
				mPeopleList.onRefreshComplete();
				log("peoplelist : " + event.getResponse());

				PeopleListResponse peopleListRes = JSONParser.parse(event.getResponse(), PeopleListResponse.class);
				mSearchHasmore = peopleListRes.hasMore();
				mPageNum = peopleListRes.getPageNumber();

				if (peopleListRes.getPeoples() != null) {
					mPeoples = peopleListRes.getPeoples();
					log("size of peoples: "+ mPeoples.size());
				} else {
					mPeoples.clear();
				}
				mDepts.clear();
				if (!mPeoples.isEmpty()) {
					for (People people : mPeoples) {
						if (people.getId().equals(getUserName()) && getTargetRequestCode() == Constants.REQEUST_CODE_PEOPLE_PICK) {
							mPeoples.remove(people);
							break;
						}
					}
				}
				
				sortSectionPeoples(mPeoples);
				mAdapter.setDataSource(getSectionList(mPeoples), mDepts, mUpperDept, mOrganization);
				mAdapter.notifyDataSetChanged();				
				updateActionBarTitle(currentGroup);				
				break;
			
			// Appends the sectioned rows of one more page to the adapter. Afterwards mPeoples
			// holds only that page, not the whole result.
			case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SEARCH_LIST_MORE:
				log("peoplelist search more : " + event.getResponse());
				PeopleListResponse morePeopleList = JSONParser.parse(event.getResponse(), PeopleListResponse.class);

				mSearchHasmore = morePeopleList.hasMore();
				mPageNum = morePeopleList.getPageNumber();
				
				mPeoples = morePeopleList.getPeoples() != null ? morePeopleList.getPeoples() : new ArrayList<People>();
				
				sortSectionPeoples(mPeoples);
				mAdapter.appendDataSource(getSectionList(mPeoples));
				mAdapter.notifyDataSetChanged();
				updateActionBarTitle(currentGroup);
				break;
		}
		dismissLoadingBar();
	}

	/**
	 * Switching group empties the people list and the adapter, stores the group and passes its
	 * default flag to the adapter. No reload is started here.
	 */
	public synchronized void onEventMainThread(PeopleGroup peopleGroup) {
		log("moveToList( PeopleGroup [" + peopleGroup.getName() + "," + peopleGroup.getId() + "]");

		mPeoples.clear();
		mAdapter.clear();
		currentGroup = peopleGroup;
		mAdapter.setIsDefault(currentGroup.isDefault());
		mAdapter.notifyDataSetChanged();

		log("moveToList( loadPeoples [" + peopleGroup.getName() + "," + peopleGroup.getId() + "]");
		
	}

	/**
	 * Stores the group before clearing, so later requests and titles use the new group.
	 */
	public void refresh(PeopleGroup peopleGroup) {
		currentGroup = peopleGroup;
		refresh();
	}

	/**
	 * Empties the lists and the adapter and shows the loading bar. No request is sent here, and
	 * the bar is dismissed by the next job result in onEventMainThread.
	 */
	public void refresh() {
		showLoadingBar();
		log("moveToList( PeopleGroup [" + currentGroup.getName() + "," + currentGroup.getId() + "]");

		// The null checks let this run before onActivityCreated has created the adapter.
		if (mPeoples != null)
			mPeoples.clear();
		if (mDepts != null)
			mDepts.clear();
		if (mAdapter != null) {
			mAdapter.clearDataSource();
			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Accepts picker results only for request code 123456. It joins the recipient ids with commas,
	 * so a, b and c become "a,b,c", and passes them with the folder id on. A null or empty list is
	 * only logged.
	 */
	public void setPickedRecipient(List<Recipient> recipeints, String fgId, int requestCode) {
		if (requestCode == 123456) {
			if (recipeints != null && recipeints.size() > 0) {
				int idx = 0;
				String memberIds = "";
				for (Recipient recipient : recipeints) {
					if (idx == 0) {
						memberIds += recipient.getId();
					} else {
						memberIds += "," + recipient.getId();
					}
					idx++;
					log("picker " + recipient.getDiaplayName() + ":::" + recipient.getId());
				}
				addPeopleGroupMember(memberIds, fgId);
			} else {
				log("picker null");
			}
		}
	}

	/**
	 * Shows the loading bar and puts the token, folder id and comma-joined ids into a parameter
	 * map.
	 */
	protected void addPeopleGroupMember(String ids, String fgId) {
		showLoadingBar();

		Map<String, String> map = new HashMap<String, String>();
		map.put("token", getToken());
		map.put("folderId", fgId);
		map.put("id", ids);
	}

	/**
	 * Opens the SMS composer through ContactUtils for the given number.
	 */
	public void sendGroupSMS(String phone) {
		ContactUtils.smsSend(this, phone);
		
	}

	public void sendGroupMail(List<Recipient> to, String msg) {
		
	}

	@Override
	public void refresh(RefreshBroadcast broadcast) {

		getBaseActivity();
		boolean sitsOnTop = BaseActivity.peekTopFragment().equalsIgnoreCase(TAG);

		if (ApplicationComponent.Profile == broadcast.component || (RefreshBroadcast.INSTANCE_TOP_FRAGMENT == broadcast && sitsOnTop)) {
			if (mPeopleList != null) {
				mPeopleList.setRefreshing();
			}
		}
	}

	private SharedPreferences getSharedPreferences(String name, int mode) {
		return null;
	}
}
