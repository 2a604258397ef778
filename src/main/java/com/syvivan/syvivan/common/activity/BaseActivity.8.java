package com.syvivan.syvivan.common.activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.LoadingbarBroadcast;
import com.syvivan.syvivan.common.model.MenuListItem;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.model.ToastPayload;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.groups.fragment.GroupFolderAddFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupListFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListFragment;
import com.syvivan.syvivan.component.home.dragpods.DragListView;
import com.syvivan.syvivan.component.home.dragpods.PodCustomDragItem;
import com.syvivan.syvivan.component.home.dragpods.PodMenuOrderAdapter;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.home.job.BoardOrderJob;
import com.syvivan.syvivan.component.message.fragment.MessageListFragment;
import com.syvivan.syvivan.component.message.fragment.MessagesRoomListFragment;
import com.syvivan.syvivan.component.navigation.adapter.LeftNavigationAdapter;
import com.syvivan.syvivan.component.navigation.adapter.RightNavigationAdapter;
import com.syvivan.syvivan.component.navigation.model.PeopleWithMessage;
import com.syvivan.syvivan.component.notice.fragment.NoticeListFragment;
import com.syvivan.syvivan.component.people.fragment.PeopleFavsProfileListFragment;
import com.syvivan.syvivan.component.people.fragment.PeopleOrganProfileListFragment;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailFragment2;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileListFragment;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.settings.fragment.SettingsListFragment;
import com.syvivan.syvivan.component.so.fragment.SOWebviewFragment;
import com.syvivan.syvivan.component.so.job.ServiceObjectDownloadTask;
import com.syvivan.syvivan.component.so.model.SOListResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Common parent Activity class.
 */
public class BaseActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		SlidePullToRefreshListView.OnSlideItemClickListener, SlidePullToRefreshListView.OnSlideScrollListener,
		SlidePullToRefreshListView.OnSlideItemLongClickListener, View.OnClickListener {
	/**
	 * The FragmentTag stack
	 */
	public static Stack<String> mFragmentTags = new Stack<String>();

	public synchronized void onEventMainThread(ToastPayload payload) {

		// A non-empty key is shown as its localized string; an empty key falls back to the default
		// text.
		if (!StringUtils.isEmpty(payload.getToastKey())) {

			showShortToast(getLocalizedString(payload.getToastKey()));

		} else {

			showShortToast(getLocalizedString(payload.getToastKey(), payload.getToastDefault()));
		}

	}

	public synchronized void onEventMainThread(LoadingbarBroadcast event) {

		// 2 = stop the loading bar, 1 = start it
		if (2 == event.getActionCode()) {

			dismissLoadingBar();

		} else if (1 == event.getActionCode()) {

			showLoadingBar();
		}
	}

	// destroy activity from event
	public <T> void onEvent(EventBuses.EventActivityDestructor event) {

		if (this.getClass().getName() == event.getClassToDestroy().getName()) {
			finish();
		}
	}


	/** The FragmentManager */
	private FragmentManager mFm;

	private String companyName = "";

	private DrawerLayout mDrawerLayout;

	private LinearLayout mDrawerMenuLeft;
	private LinearLayout mDrawerMenuRight;
	private ThemeManager mThemeManager;

	private ListView mLeftNavigationView;
	private RelativeLayout mLeftNavigationViewParent;
	private LinearLayout mDragListViewParent;
	private DragListView mDragListView;
	private ArrayList<Pair<Long, String>> mItemList;
	private List<Board> groupList;

	private LeftNavigationAdapter mLeftNavigationAdapter;
	private RightNavigationAdapter mRightSlideAdapter;

	/**
	 * Tell if drawer menu is opened or not
	 */
	public boolean isSlideOpen() {

		// Reports closed when the drawer or its menu view has not been set up yet.
		if (mDrawerLayout != null && mDrawerMenuLeft != null) {

			return mDrawerLayout.isDrawerOpen(mDrawerMenuLeft);
		}

		return false;
	}

	/**
	 * Tell if drawer menu is opened or not
	 */
	public boolean isSlideOpenRight() {

		if (mDrawerLayout != null && mDrawerMenuRight != null) {

			return mDrawerLayout.isDrawerOpen(mDrawerMenuRight);
		}

		return false;
	}



	/**
	 * Control button widget click listener.
	 */
	public void onControlClick(View v) {

		// With no fragment on the stack there is nothing to forward the click to.
		if (mFragmentTags.isEmpty()) {

			return;
		}

		// The tag on top of the shared stack identifies the visible fragment that receives the
		// click.
		BaseFragment currentfragment = (BaseFragment) mFm.findFragmentByTag(mFragmentTags.peek());

		if (v.getId() == R.id.navi_user_profile_parent) {

			// do not run input control click when clicking user profile
			// in the slide menu

		} else {

			currentfragment.onControlClick(v);
		}
	}

	/**
	 * Drawer menu item click listener.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (R.id.slide_menu_list == parent.getId()) {

			this.callMenu2(parent, position, false);

		}

	}

	/**
	 * Widget menu item click handler.
	 */
	public void widgetcallMenu(String strIsSOItem) {

		// The widget passes the row position as text and it must parse as an int, or
		// NumberFormatException is thrown. It is always resolved against the right drawer adapter,
		// so parent can stay null.
		int itemPosition = Integer.parseInt(strIsSOItem);
		boolean isLeft = false;
		AdapterView<?> parent = null;

		this.callMenu2(parent, itemPosition, isLeft);

	}

	/**
	 * Widget option click handler to call email action.
	 */
	public void callEmailWidget() {

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
		startActivity(Intent.createChooser(intent, "send mail"));

	}

	/**
	 * Widget option click handler to call people action.
	 */
	public void callPeopleWidget() {

		Theme theme = mThemeManager.get();

		// The flat people list is used only when the theme's org flag is exactly "N"; a null theme
		// or any other value falls through to the organization list.
		if (theme != null && theme.getOrgYN().equals("N")) {

			PeopleProfileListFragment peopleProfileList = new PeopleProfileListFragment();
			peopleProfileList.setShouldCloseMenuAfterCreate(true);
			peopleProfileList.setFullyLoaded(false);
			addFragment(peopleProfileList, PeopleProfileListFragment.TAG);

		} else {

			PeopleOrganProfileListFragment peopleOrganProfileListFragment = new PeopleOrganProfileListFragment();
			peopleOrganProfileListFragment.setShouldCloseMenuAfterCreate(true);
			peopleOrganProfileListFragment.setFullyLoaded(false);
			addFragment(peopleOrganProfileListFragment, PeopleOrganProfileListFragment.TAG);

		}
	}

	/**
	 * Widget option click handler to call group action.
	 */
	public void callGroupWidget() {

		GroupTopicListFragment groupTopicListFragment = new GroupTopicListFragment();

		groupTopicListFragment.setShouldCloseMenuAfterCreate(true);
		groupTopicListFragment.setFullyLoaded(false);
		addFragment(groupTopicListFragment, GroupTopicListFragment.TAG);
	}

	/**
	 * Widget option click handler to call memo action.
	 */
	public void callMemoWidget() {

		GroupTopicListFragment groupTopicListFragment = new GroupTopicListFragment();
		groupTopicListFragment.setMemoMode(true);
		// Memo mode is pushed under its own stack tag, separate from GroupTopicListFragment.TAG.
		addFragment(groupTopicListFragment, GroupTopicListFragment.TAG_STACK_MEMO);
	}

	/**
	 * Widget option click handler to call notice action.
	 */
	public void callNoticeWidget() {

		NoticeListFragment noticeListFragment = new NoticeListFragment();
		noticeListFragment.setShouldCloseMenuAfterCreate(true);
		noticeListFragment.setFullyLoaded(false);
		addFragment(noticeListFragment, NoticeListFragment.TAG);
	}

	/**
	 * Widget option click handler to call setting action.
	 */
	public void callSettingWidget() {

		SettingsListFragment settingsFragment = new SettingsListFragment(companyName);
		settingsFragment.setShouldCloseMenuAfterCreate(true);
		settingsFragment.setFullyLoaded(false);
		addFragment(settingsFragment, SettingsListFragment.TAG);
	}

	/**
	 * Widget option click handler to call message action.
	 */
	public void callMessageWidget() {

		MessagesRoomListFragment messageFragment = new MessagesRoomListFragment();
		messageFragment.setShouldCloseMenuAfterCreate(true);
		messageFragment.setFullyLoaded(false);
		addFragment(messageFragment, MessagesRoomListFragment.TAG);
	}

	public void callMenu2(AdapterView<?> parent, int position, boolean isLeft) {

		Object item = null;
		int viewtype = -1;
		String menuname = "";

		if (isLeft) {

			MenuListItem menuItem = (MenuListItem) mLeftNavigationAdapter.getItem(position);
			menuname = menuItem.getMenuName();

		} else {

			item = mRightSlideAdapter.getItem(position);
			viewtype = mRightSlideAdapter.getItemViewType(position);
		}

		if (isLeft) {

			runMenu(menuname, isLeft, position);

		} else {

			// Right drawer rows of view type 2 are people or messages and type 0 are menu entries;
			// any other view type is ignored.
			switch (viewtype) {

				// message entry
				case 2:

					PeopleWithMessage people = (PeopleWithMessage) item;

					if (people.isMessage()) {

						openMessageMenu(people.getMessage());
					}

					break;

				// menu entry
				case 0:

					MenuListItem menuItem = (MenuListItem) item;

					String name = "";

					name = menuItem.getMenuName();

					if (StringUtils.isEmpty(name)) {

						return;
					}

					runMenu(name, isLeft, position);

					break;
			}
		}
	}

	public void runMenu(String name, boolean isLeft, int position) {

		BaseFragment fragment;

		if (name.equals("calendar")) {

			// nothing to do

		} else if (name.equals("email")) {

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("plain/text");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
			startActivity(Intent.createChooser(intent, "send mail"));

		} else if (name.equals("group")) {

			openGroupMenu();

		} else if (name.equals("message")) {

			// nothing to do

		} else if (name.equals("people")) {

			openPeopleMenu();

		} else if (name.equals("starred")) {

			fragment = new PeopleFavsProfileListFragment();
			fragment.setShouldCloseMenuAfterCreate(true);
			fragment.setFullyLoaded(false);
			addFragment(fragment, PeopleFavsProfileListFragment.TAG);

		} else if (name.equals("home")) {

			fragment = new StationHomeFragment();
			fragment.setShouldCloseMenuAfterCreate(true);
			fragment.setFullyLoaded(false);
			addFragment(fragment, StationHomeFragment.TAG);

		} else if (name.equals("so")) {

			// The name "so" does not say which service object to open, so the item is fetched
			// again from whichever adapter the click came from, using the same position.
			MenuListItem item = null;

			if (isLeft) {

				item = (MenuListItem) mLeftNavigationAdapter.getItem(position);

			} else {

				item = (MenuListItem) mRightSlideAdapter.getItem(position);
			}

			if (item != null && item.isSOItem()) {

				SOListResponse.SOItemInfo soItem = item.getSoitemInfo();

				// A service object is opened straight away only if it is downloaded and up to
				// date; otherwise it is downloaded first.
				if (soItem.isDownloaded() && !soItem.isNewerVerionAvailable()) {

					openSO(soItem);

				} else {

					asyncDownloadSO(soItem);
				}
			}

		} else if (name.equals("memo")) {

			GroupTopicListFragment groupTopicListFragment = new GroupTopicListFragment();
			groupTopicListFragment.setMemoMode(true);
			addFragment(groupTopicListFragment, GroupTopicListFragment.TAG_STACK_MEMO);

		} else if (name.equals("contact")) {
			// nothing to do

		} else if (name.equals("notice")) {

			NoticeListFragment noticeListFragment = new NoticeListFragment();
			noticeListFragment.setShouldCloseMenuAfterCreate(true);
			noticeListFragment.setFullyLoaded(false);
			addFragment(noticeListFragment, NoticeListFragment.TAG);

		} else if (name.equals("setting")) {

			callSettingWidget();
		}
	}

	public void openPeopleMenu() {

		Theme theme = mThemeManager.get();

		if (theme != null && theme.getOrgYN().equals("N")) {

			PeopleProfileListFragment peopleProfileList = new PeopleProfileListFragment();
			peopleProfileList.setShouldCloseMenuAfterCreate(true);
			peopleProfileList.setFullyLoaded(false);
			addFragment(peopleProfileList, PeopleProfileListFragment.TAG);

		} else {

			PeopleOrganProfileListFragment peopleOrganProfileListFragment = new PeopleOrganProfileListFragment();
			peopleOrganProfileListFragment.setShouldCloseMenuAfterCreate(true);
			peopleOrganProfileListFragment.setFullyLoaded(false);
			addFragment(peopleOrganProfileListFragment, PeopleOrganProfileListFragment.TAG);

		}
	}

	public void sortWorkspacePost() {
		if (mItemList == null)
			return;

		StringBuilder sb = new StringBuilder();

		// Joins the board ids in their current drag order with "::" and no trailing separator,
		// e.g. ids 3, 7 and 12 give "3::7::12".
		for (int i = 0; i < mItemList.size(); i++) {
			sb.append(mItemList.get(i).first);
			if (i != mItemList.size() - 1)
				sb.append("::");
		}
		// With nothing to reorder, no request is sent, but the views are still swapped back so the
		// navigation list reappears.
		if (TextUtils.isEmpty(sb.toString())) {
			mDragListViewParent.setVisibility(View.GONE);
			mLeftNavigationViewParent.setVisibility(View.VISIBLE);
			return;
		}

		Map<String, String> params = new HashMap<String, String>();

		params.put("token", getToken());
		params.put("order", sb.toString());

		BoardOrderJob boardOrderTask = new BoardOrderJob(getRequestUrl(R.string.url_groups_order), params);
		// The order job is only handed to the runner, so the request may not be sent at all; the
		// views below are restored either way.
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), boardOrderTask);
		mDragListViewParent.setVisibility(View.GONE);
		mLeftNavigationViewParent.setVisibility(View.VISIBLE);

	}

	/**
	 * Builds the drag list from the current boards, then swaps it in for the navigation list,
	 * which is reset to its first row.
	 */
	public void workspaceSort() {

		setupDragListView();

		mDragListViewParent.setVisibility(View.VISIBLE);

		mLeftNavigationView.setSelection(0);

		mLeftNavigationViewParent.setVisibility(View.GONE);

	}

	int mToPosition = 0;

	private void setupDragListView() {
		mToPosition = 0;
		mItemList = new ArrayList<>();

		for (int i = 0; i < groupList.size(); i++) {
			// Only boards whose status number is 2 take part in reordering; the others are left
			// out of the drag list and of the posted order.
			if (groupList.get(i).getStatusNo() == 2)
				mItemList.add(new Pair<Long, String>(groupList.get(i).getId(), groupList.get(i).getTitle()));
		}

		mDragListView = (DragListView) findViewById(R.id.drag_listview);
		mDragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
		mDragListView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		mDragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
			@Override
			public void onItemDragStarted(int position) {
			}

			@Override
			public void onItemDragEnded(int fromPosition, int toPosition) {

				if (fromPosition != toPosition) {
					StringBuilder sb = new StringBuilder();

					for (Pair<Long, String> item : mItemList) {
						sb.append(item.first);
					}
					// Only a drag that actually moved an item updates the recorded target
					// position.
					mToPosition = toPosition;
				}
			}
		});
		mDragListView.setLayoutManager(new LinearLayoutManager(this));
		// The adapter holds mItemList, so dragging reorders that same list and sortWorkspacePost
		// later reads the new order from it.
		final PodMenuOrderAdapter listAdapter = new PodMenuOrderAdapter(this, mItemList, R.layout.slide_list_section_group_item_drag, R.id.image_handle, false);
		mDragListView.setAdapter(listAdapter, true);
		mDragListView.setCanDragHorizontally(false);
		mDragListView.setCustomDragItem(new PodCustomDragItem(this, R.layout.slide_list_section_group_item_drag));



		// Runs after a 100 ms delay so the RecyclerView has laid out the new adapter before
		// scrolling. A selected position above 6 is pushed 6 further down, e.g. 10 scrolls to 16,
		// while 6 scrolls to 6 itself.
		new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						// scroll to highlighted item
						mDragListView.getRecyclerView().scrollToPosition(
								(mLeftNavigationAdapter.getSelectedItemPosition()>6)?
										mLeftNavigationAdapter.getSelectedItemPosition()+6:
										mLeftNavigationAdapter.getSelectedItemPosition()
						);
					}
				}, 100);
	}

	public void openPeopleMenu(String loginId) {

		// loginId must be non-null. An empty id or "admin" (any case) opens nothing.
		if (!loginId.equalsIgnoreCase("admin") && !TextUtils.isEmpty(loginId)) {

			PeopleProfileDetailFragment2 peopleProfileDetailFragment = new PeopleProfileDetailFragment2();
			peopleProfileDetailFragment.setLoginId(loginId);

			addFragment(peopleProfileDetailFragment, PeopleProfileDetailFragment2.TAG);
		}
	}

	private void openGroupMenu() {

		openAllGroupMenu("");
	}

	public void openAllGroupMenu(String hasInBoundApiKey) {

		GroupListFragment groupMenuFragment = new GroupListFragment();
		groupMenuFragment.setShouldCloseMenuAfterCreate(true);
		groupMenuFragment.setFullyLoaded(false);
		groupMenuFragment.setHasInBoundApiKey(hasInBoundApiKey);
		addFragment(groupMenuFragment, GroupListFragment.TAG);
	}

	public void openGroupAdd(Board board, String podType) {

		GroupFolderAddFragment fragment = new GroupFolderAddFragment();

		fragment.setRecipients(new ArrayList<>());

		if (board != null) {

			fragment.setBoard(board);
		}

		fragment.setPodType(podType);

		addFragment(fragment, GroupFolderAddFragment.TAG);
	}

	public void openMessageMenu(People people) {

		MessageListFragment msgListFrag = new MessageListFragment();

		msgListFrag.setPeopleId(people);

		addFragment(msgListFrag, MessageListFragment.TAG);
	}

	public void openMessageMenu(Board board) {

		MessageListFragment msgListFrag = new MessageListFragment();

		msgListFrag.setBoard(board);

		addFragment(msgListFrag, MessageListFragment.TAG);
	}

	public void openGroupMenu(Board board) {

		if (board == null) {

			// A null board opens the plain topic list, unless one is already the last fragment.
			if (lastFragment() instanceof GroupTopicListFragment) {

				return;
			}

			GroupTopicListFragment groupTopicListFragment = new GroupTopicListFragment();
			groupTopicListFragment.setShouldCloseMenuAfterCreate(true);
			groupTopicListFragment.setFullyLoaded(false);
			addFragment(groupTopicListFragment, GroupTopicListFragment.TAG);

			return;
		}

		// An open topic list that is not in memo mode is reused and switched to the board, so no
		// duplicate is pushed. A memo-mode list is left alone and a new list is stacked over it.
		if (lastFragment() instanceof GroupTopicListFragment) {

			GroupTopicListFragment group = (GroupTopicListFragment) lastFragment();

			if (group != null && !group.isMemoMode()) {

				group.setHomeSearchMode(false);
				group.switchFolder(board);

				if (board.getId() != group.getBoard().getId()) {

					group.setClearFilter();
				}

			} else {

				GroupTopicListFragment groupTopicListFragment = new GroupTopicListFragment();
				groupTopicListFragment.setBoard(board);
				groupTopicListFragment.setMemoMode(false);
				addFragment(groupTopicListFragment, GroupTopicListFragment.TAG);
			}

		} else {

			GroupTopicListFragment groupTopicListFragment = new GroupTopicListFragment();
			groupTopicListFragment.setBoard(board);
			addFragment(groupTopicListFragment, GroupTopicListFragment.TAG);
		}
	}

	public void widgetOpenSo(int soid) {

		// Every entry whose service object id equals soid is handled; nothing stops the loop at
		// the first match.
		for (MenuListItem menu : mRightSlideAdapter.getMenuList()) {

			if (menu.getSoitemInfo() != null && menu.getSoitemInfo().getId() == soid) {

				if (!menu.getSoitemInfo().isDownloaded() || menu.getSoitemInfo().isNewerVerionAvailable()) {

					// need to download contents first
					asyncDownloadSO(menu.getSoitemInfo());

				} else {

					openSO(menu.getSoitemInfo());
				}
			}
		}
	}

	public void widgetOpenSo(String soname) {


		int i =0;

		List<MenuListItem> menu = mRightSlideAdapter.getMenuList();
		log(menu);
		for (MenuListItem menuItem : menu) {

			// Both names drop Unicode separator characters (\p{Z}, which includes the plain space)
			// and are lowercased, so "My Service" matches "myservice". Only the first match is
			// handled, and its index in the menu list becomes the highlighted menu.
			if (menuItem.getSoitemInfo() != null &&
					menuItem.getSoitemInfo().getName().toString().replaceAll("/(\\s*)/g|\\p{Z}", "").toLowerCase().
							equals(soname.replaceAll("/(\\s*)/g|\\p{Z}", "").toLowerCase())) {

				if (!menuItem.getSoitemInfo().isDownloaded() || menuItem.getSoitemInfo().isNewerVerionAvailable()) {

					// need to download contents first
					asyncDownloadSO(menuItem.getSoitemInfo());

				} else {

					openSO(menuItem.getSoitemInfo());
				}

				setMenuIndex(i);
				break;
			}
			i++;
		}
	}

	public void openSO(SOListResponse.SOItemInfo soItem) {

		// When a service object view is already on top, it is reloaded with the new id instead of
		// stacking a second SOWebviewFragment.
		if (peekTopFragment().equalsIgnoreCase(SOWebviewFragment.TAG)) {

			// needs to reload the fragment

			SOWebviewFragment soFragment = (SOWebviewFragment) mFm.findFragmentByTag(SOWebviewFragment.TAG);
			soFragment.reload(soItem.getId());

		} else {

			SOWebviewFragment SOFragment = new SOWebviewFragment();
			SOFragment.setSoId(soItem.getId());
			SOFragment.setShouldCloseMenuAfterCreate(true);
			SOFragment.isShouldCloseMenuAfterCreate();
			SOFragment.setFullyLoaded(false);
			addFragment(SOFragment, SOWebviewFragment.TAG);
		}

		return;
	}

	public void asyncDownloadSO(SOListResponse.SOItemInfo soItem) {

		ServiceObjectDownloadTask downloadTask = new ServiceObjectDownloadTask(this, soItem, new ProgressDialog(this));
		downloadTask.execute();
	}

	public String getRequestUrl(int urlResourceId) {

		SyvivanApplicaiton mApplication = getSyvivanApplication();
		String urlFormat = getString(urlResourceId);

		// The URL resource is a format string taking the server URL first and the connector type
		// second.
		return String.format(urlFormat, mApplication.getServerUrl(), mApplication.getConnectorType());
	}

	public String getRequestUrl(String serverUrl, int urlResourceId) {

		SyvivanApplicaiton mApplication = getSyvivanApplication();
		String urlFormat = getString(urlResourceId);

		return String.format(urlFormat, serverUrl, mApplication.getConnectorType());
	}

	public String getRequestDfUrl(int urlResourceId) {

		SyvivanApplicaiton mApplication = getSyvivanApplication();
		String urlFormat = getString(urlResourceId);

		return String.format(urlFormat, getSyvivanApplication().getDfServerUrl(), mApplication.getConnectorType());
	}

	public void setMenuIndex(int index) {

		mRightSlideAdapter.setCurrentMenuIndex(index);
		mRightSlideAdapter.notifyDataSetChanged();
	}

	public void reinitAppState() {

		log("HomeActivity reinitAppState");

		// connector info
		initConnectorInfo();

		// language
		initLangInfo();
	}

	private void initConnectorInfo() {

		log("HomeActivity initConnectorInfo");

		SyvivanApplicaiton mApplication = this.getSyvivanApplication();

		String remembered_customer_name = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_CUSTOMER", "");

		// Server info is only marked ready when a customer name was remembered; with an empty
		// preference the application is left uninitialised.
		if (!TextUtils.isEmpty(remembered_customer_name)) {

			getSyvivanApplication().init(remembered_customer_name);
			mApplication.setServerInfoReady(true);
		}
	}

	private void initLangInfo() {

		log("HomeActivity initLangInfo");

		SyvivanApplicaiton mApplication = this.getSyvivanApplication();

		// The language pack is reloaded only when no strings are present, so an already loaded
		// pack is kept.
		if (mApplication.getLangStrings().isEmpty()) {

			Language selected_lang = getLanguagePackManager().getSelectedLanguage();
			getLanguagePackManager().updateLanguagePack(mApplication, selected_lang);
		}
	}

	public String getToken() {
		return getSyvivanApplication().getToken();
	}

	public String getDfToken() {
		return getSyvivanApplication().getDfToken();
	}

}
