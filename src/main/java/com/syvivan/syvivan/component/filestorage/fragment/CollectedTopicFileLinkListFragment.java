/*
 * Shows a board's collected attachments as a pageable list with two tabs, files and links, plus a
 * check mode for picking several items to mail or save. loadListByMode and loadSearchListByMode
 * build the same request map (token, board id, page, memo flag, app id, plus a keyword for
 * search), pick a URL by tab and hand a CollectedTopicFileListJob to JobRunner. Pages come back as
 * TopicFileLinkResponse events on the component bus, which the fragment joins in onActivityCreated
 * and leaves in onDestroyView. mTabMode, mCheckMode and SearchMode are the shared state: the
 * update*ByMode methods redraw the action bar, list and bottom bar from them, so a field must be
 * changed before those methods run. Long-press and bottom-bar actions go through
 * FileLinkActionHelper, and save(path) starts one transfer task per chosen item.
 */
package com.syvivan.syvivan.component.filestorage.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.IndexerScrollListView;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseChackableListFragment;
import com.syvivan.syvivan.common.job.FileFetcherAndUploadTask2;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.CheckMode;
import com.syvivan.syvivan.component.filestorage.adapter.CheckableTopicFileLinkListAdapter;
import com.syvivan.syvivan.component.filestorage.helper.FileLinkActionHelper;
import com.syvivan.syvivan.component.filestorage.job.CollectedTopicFileListJob;
import com.syvivan.syvivan.component.filestorage.model.FileLinkMode;
import com.syvivan.syvivan.component.filestorage.model.TopicFileLink;
import com.syvivan.syvivan.component.filestorage.model.TopicFileLinkResponse;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileReceiveListFragment2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectedTopicFileLinkListFragment extends BaseChackableListFragment<CheckableTopicFileLinkListAdapter> {
	public static final String TAG = CollectedTopicFileLinkListFragment.class.getName();
	public static final String TAG_STACKABLE = PeopleProfileReceiveListFragment2.TAG_STACKABLE;
	public static final int REQUEST_CODE_SEND_EMAIL = 4545;
	public static final int REQUEST_CODE_PICK_FOLDER = 32;
	/**
	 * Copied from each response, whether it was a normal or a search page; load-more runs only
	 * while it is true.
	 */
	private boolean hasMore;
	/**
	 * True while pages come from the search URLs. loadListByMode resets it, and every search entry
	 * point sets it before calling loadSearchListByMode, so load-more keeps following whichever
	 * list is on screen.
	 */
	private boolean SearchMode;
	private boolean hasSearchMore;
	private FileLinkMode mTabMode = FileLinkMode.FILE;
	private CheckMode mCheckMode = CheckMode.DISABLED;
	/**
	 * Board id taken from the latest response and passed to the topic detail screen opened from
	 * the long-press menu.
	 */
	private int targetBoardId;
	/**
	 * Starts as a default board. setBoard copies into this same instance, so a null argument
	 * leaves the default in place.
	 */
	private Board board = Board.newDefaultBoard();
	/**
	 * Item picked by long-press. While it is non-null, save(path) saves only this item instead of
	 * the checked list, so the bottom save button clears it first.
	 */
	private TopicFileLink saveFileLink;
	/**
	 * Holds this fragment so the anonymous dialog listeners, where this means the listener, can
	 * pass the fragment to FileLinkActionHelper.
	 */
	private CollectedTopicFileLinkListFragment mFragment;
	/**개인메모 여부*/
	private boolean memoMode = false;

	public Board getBoard() {
		return board;
	}
	public boolean isMemoMode() {
		return memoMode;
	}
	public void setMemoMode(boolean isMemoMode) {
		this.memoMode = isMemoMode;
	}
	public void setBoard(Board board) {
		if(board != null) {
			this.board.copyFrom(board);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sends one screen-view hit to the app tracker each time the fragment is created.
		Tracker tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
		tracker.setScreenName("CollectedTopicFileLinkListFragment");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with onStop so GoogleAnalytics sees the hosting activity start and stop.
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
	}

	@Override
	public void onActivityCreated(final Bundle savedState) {
		super.onActivityCreated(savedState);

		// Must be matched by the unregister in onDestroyView, or the bus would keep delivering
		// events to a dead view.
		EventBuses.BUS_COMPONENTS.register(this);
		mFragment = this;

		initActionBar();
		// updateActionBarByMode finds the tabs through getView(), so it has to run after
		// initActionBar has installed the bar view.
		updateActionBarByMode();

		initEditView();
		setVisibleSearchLayout(true);

		// Starts with an empty adapter because updateBottomBarByMode reads the adapter's data
		// source; the first page-1 response replaces this adapter.
		setAdapter(new CheckableTopicFileLinkListAdapter(
				this,
				new ArrayList<TopicFileLink>(),
				getSmartDateFormat(),
				getLocalizedString("cm_name_format"),
				getThemeColor(),
				memoMode,
				board.getType()
		));
		initBottomBar();
		// With the list still empty, this leaves the check button disabled until items arrive.
		updateBottomBarByMode();
	}

	@Override
	public void onFragmentResume() {
		// Reloads page 1 of the current tab on every resume, which also drops any search state.
		// The slide menu stays off while this screen is shown.
		loadListByMode();
		super.onFragmentResume();
		super.setSlideMenuEnabled(false);
	}

	private void loadListByMode() {
		loadListByMode(1);
	}

	/**
	 * pageNum is sent as text, so page 2 becomes "2"; SearchMode is cleared so later load-more
	 * calls come back here.
	 */
	private void loadListByMode(int pageNum) {
		showLoadingBar();

		SearchMode = false;
		
		final String pageNumString = String.valueOf(pageNum);
		final String boardId = String.valueOf(board.getId());
		final Map<String, String> data = new HashMap<String, String>();
		
		// Memo mode sends the DF token and memoYN "Y", and getRequestUrl also gets the memo flag
		// when it picks the URL.
		data.put("token", memoMode ? getDfToken() : getToken());
		data.put("id", boardId);
		data.put("refreshYN", "N");
		data.put("pageNum", pageNumString);
	    data.put("memoYN", memoMode ? "Y" : "N");
	    data.put("appId", getPackageName());
		
		CollectedTopicFileListJob job = null;
		// Each tab installs its own empty view before the request, so an empty result shows the
		// message for that tab.
		switch (mTabMode) {
			case FILE:
				setFileEmptyView();
				job = new CollectedTopicFileListJob(getRequestUrl(R.string.url_topic_file_list, memoMode), data);
				break;
			case LINK:
				setLinkEmptyView();
				job = new CollectedTopicFileListJob(getRequestUrl(R.string.url_topic_link_list, memoMode), data);
				break;
		}

		if(job != null) {
			// The tab travels with the job; onEventMainThread drops any response whose mode no
			// longer matches mTabMode.
			job.setMode(mTabMode);
			JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
		}
	}
	
	/**
	 * 검색에 맞는 파일 목록 불러오기
	 * @param pageNum
	 */
	private void loadSearchListByMode(int pageNum) {
		// Same request as loadListByMode plus a keyword, sent to the search URLs. SearchMode is
		// not set here: callers set it first, and it is passed into the job below.
		showLoadingBar();

		final String pageNumString = String.valueOf(pageNum);
		final String boardId = String.valueOf(board.getId());
		final String keyword = getSearchWord();
		final Map<String, String> data = new HashMap<String, String>();
		data.put("token", memoMode ? getDfToken() : getToken());
		data.put("id", boardId);
		data.put("refreshYN", "N");
		data.put("pageNum", pageNumString);
		data.put("keyword", keyword);
		data.put("memoYN", memoMode ? "Y" : "N");
		data.put("appId", getPackageName());

		// The search empty view is used for both tabs.
		setSearchEmptyView();
		CollectedTopicFileListJob job = null;
		switch (mTabMode) {
			case FILE:
				job = new CollectedTopicFileListJob(getRequestUrl(R.string.url_attach_filesearch, memoMode), data);
				break;
			case LINK:
				job = new CollectedTopicFileListJob(getRequestUrl(R.string.url_attach_linksearch, memoMode), data);
				break;
		}

		if(job != null) {
			job.setFileLinkSearchMode(SearchMode);		//검색조건
			job.setMode(mTabMode);						//파일or링크 택
			JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
		}
	}

	/**
	 * ActionBar 설정
     */
	private void initActionBar() {
		final View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_tab_mode, null);
		RelativeLayout actionbar_bg = actionBarView.findViewById(R.id.layout_title_bar);
		// Colors come from the color manager so the bar follows the light or dark theme.
		actionbar_bg.setBackgroundResource(getColorManager().getBackground_Level1_3()); // 1.Light / 2.Dark

		final TextView tabLeft = (TextView) actionBarView.findViewById(R.id.action_tab_left);    // 왼쪽
		final TextView tabRight = (TextView) actionBarView.findViewById(R.id.action_tab_right);    // 오른쪽
		final ImageButton cancel = (ImageButton) actionBarView.findViewById(R.id.action_cancel);    // 취소<-

		tabLeft.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_receive : R.drawable.button_selector_receive); // 1.Light / 2.Dark
		tabLeft.setTextColor(getColorManager().getTextColor_white_Level2_1());
		tabLeft.setText(getLocalizedString("txt_file", "파일"));
		tabRight.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_not_receive : R.drawable.button_selector_not_receive);  // 1.Light / 2.Dark
		tabRight.setTextColor(getColorManager().getTextColor_Level2_2());
		tabRight.setText(getLocalizedString("txt_link", "링크"));

		View actionbar_divider = actionBarView.findViewById(R.id.layout_title_bar_bottom_view); // 1.Light / 2.Dark
		actionbar_divider.setBackgroundResource(getColorManager().getDivider_Level3_3());

		// All three buttons route to onControlClickListener, which dispatches to onControlClick by
		// view id.
		tabLeft.setOnClickListener(onControlClickListener);
		tabRight.setOnClickListener(onControlClickListener);
		cancel.setOnClickListener(onControlClickListener);

		setActionBarContainer(actionBarView);
	}

	/**
	 * ActionBar 상태 변화
	 */
	private void updateActionBarByMode() {
		TextView tabLeft = (TextView) getView().findViewById(R.id.action_tab_left);
		TextView tabRight = (TextView) getView().findViewById(R.id.action_tab_right);
		
		// The selected tab gets the highlight color and the selected state, and the other tab is
		// reset, so each switch redraws both tabs.
		switch (mTabMode) {
			case FILE:	// 왼쪽
				tabLeft.setTextColor(getColorManager().getTextColor_white_Level2_black_Level1());
				tabLeft.setSelected(true);
				tabRight.setTextColor(getColorManager().getTextColor_Level2_2());
				tabRight.setSelected(false);
				break;
			case LINK:	// 오른쪽
				tabLeft.setTextColor(getColorManager().getTextColor_Level2_2());
				tabLeft.setSelected(false);
				tabRight.setTextColor(getColorManager().getTextColor_white_Level2_black_Level1());
				tabRight.setSelected(true);
				break;
		}

		// The same button shows a cancel icon in check mode and a back arrow otherwise. Either
		// way, the press reaches the base class through onControlClick's default case.
		ImageButton cancel = (ImageButton) getView().findViewById(R.id.action_cancel);
		cancel.setImageResource(
				CheckMode.ENABLED == mCheckMode ?
						(AllThemes.darkTheme ? R.drawable.bk_button_selector_cancel : R.drawable.button_selector_cancel) :
						(AllThemes.darkTheme ? R.drawable.bk_button_selecter_arrow_left_icon : R.drawable.button_selecter_arrow_left_icon)    // 1.Light / 2.Dark
		);
	}

	/**
	 * ListView 모음 상태 변화
	 */
	@SuppressWarnings("incomplete-switch")
	private void updateListViewByMode() {
		// Check mode turns pull-to-refresh off, and onLoadMoreAction also refuses to load then, so
		// the list does not change under the checked items.
		switch (mCheckMode) {
			case ENABLED:	// 모음상태
				getListView().setMode(PullToRefreshBase.Mode.DISABLED);
				getAdapter().setCheckMode(CheckMode.ENABLED);
				break;
			default:
				getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);	// 기본모드
				getAdapter().setCheckMode(CheckMode.DISABLED);
				break;
		}
		// Redraws the rows so they show or hide their check state.
		getAdapter().notifyDataSetChanged();
	}

	/**
	 * 아래메뉴 설정
	 */
	private void initBottomBar() {
		getView().findViewById(R.id.bottombar_container).setVisibility(View.GONE);
		
		final View bottomBarView = getLayoutInflater().inflate(R.layout.bottombar_filelink_list, null);
		View bottom_check = bottomBarView.findViewById(R.id.bottom_check);
		View bottom_save = bottomBarView.findViewById(R.id.bottom_save);
		View bottom_mail = bottomBarView.findViewById(R.id.bottom_mail);

		bottom_check.setOnClickListener(onControlClickListener);
		bottom_save.setOnClickListener(onControlClickListener);
		bottom_mail.setOnClickListener(onControlClickListener);
		
		// The inflated bar is installed here; updateBottomBarByMode later finds its buttons
		// through getView().
		setBottomBarContainer(bottomBarView);
	}

	/**
	 * 아래메뉴 변화
	 */
	private void updateBottomBarByMode() {
		getView().findViewById(R.id.bottombar_container).setVisibility(View.GONE);

		View bottom_check = getView().findViewById(R.id.bottom_check);
		View bottom_save = getView().findViewById(R.id.bottom_save);
		View bottom_mail = getView().findViewById(R.id.bottom_mail);
		
		// INVISIBLE rather than GONE keeps the save button's space, so the mail and check buttons
		// stay in place on the link tab.
		bottom_save.setVisibility(FileLinkMode.FILE == mTabMode ? View.VISIBLE : View.INVISIBLE);
		
		// In check mode the check button is off, and save and mail need at least one checked item.
		// Outside it, only the check button can be on, and only when the list has rows.
		switch (mCheckMode) {
			case ENABLED:
				bottom_check.setEnabled(false);
				bottom_save.setEnabled(!getAdapter().getCheckedList().isEmpty());
				bottom_mail.setEnabled(!getAdapter().getCheckedList().isEmpty());
				break;
			case DISABLED:
				bottom_check.setEnabled(!getAdapter().getDataSource().isEmpty());
				bottom_save.setEnabled(false);
				bottom_mail.setEnabled(false);
				break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<IndexerScrollListView> pRefreshView) {
		// A non-empty search box refreshes page 1 of the search results; otherwise page 1 of the
		// full list is loaded.
		if(searchInputChk()) {
			SearchMode = true;
			loadSearchListByMode(1);
		} else {
			loadListByMode(1);
		}
	}

	@Override
	protected boolean onLoadMoreAction(int pIdx, int pPageSize) {
		// pIdx is used directly as the page number. It returns true only when a load was started,
		// and never in check mode or after a response with no more pages.
		if(hasMore && CheckMode.DISABLED == mCheckMode) {
			if (SearchMode){
				loadSearchListByMode(pIdx);
			}else{
				loadListByMode(pIdx);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (mCheckMode) {
			case ENABLED:
				// List positions are one ahead of adapter indices, so position 1 is adapter item
				// 0. The bottom bar is redrawn because its enabled state depends on the checked
				// count.
				getAdapter().setToggleChecked(position - 1);
				getAdapter().notifyDataSetChanged();
				updateBottomBarByMode();
				break;
			case DISABLED:
			default:
				final TopicFileLink fileLink = getAdapter().getItem(position - 1);
				// Outside check mode a tap opens the item through FileLinkActionHelper.
				FileLinkActionHelper.open(this, fileLink);
				break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Stored in the field, and not only in the local list, so a save started from this menu
		// later saves exactly this item.
		saveFileLink = getAdapter().getItem(position - 1);
		final List<TopicFileLink> fileLinkList = new ArrayList<TopicFileLink>();
		fileLinkList.add(saveFileLink);
		
		switch (mTabMode) {
			case FILE:
				final CharSequence[] options = {
						getLocalizedString("txt_send_mail", "메일보내기"),
						getLocalizedString("txt_user_guide_save", "저장"),
						getLocalizedString("txt_user_contentsview", "토픽가기"),
						getLocalizedString("btn_cancel", "취소")
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
				builder.setItems(options, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The last entry is cancel, index 3 here, so it only closes the dialog.
						if(which != options.length - 1) {
							switch (which) {
								case 0:
									if(ThemeManager.getInstance(getApplicationContext()).getDfConnectTypeUntype()) {
										FileLinkActionHelper.toUntypeMail(mFragment, fileLinkList);
									} else {
										FileLinkActionHelper.mail(mFragment, fileLinkList);
									}
									break;
								case 1:
									FileLinkActionHelper.save(mFragment, fileLinkList);
									break;
								case 2:
									Topic topic = new Topic();
									// The item's topic id must parse as an int or parseInt throws.
									// The detail screen gets the board id from the latest response
									// and the current memo flag.
									topic.setId(Integer.parseInt(saveFileLink.getTopicId()));
									GroupTopicDetailFragment topicDetailFragment = new GroupTopicDetailFragment();
									topicDetailFragment.setTopic(topic, false);
									topicDetailFragment.setBoardId(targetBoardId);
									topicDetailFragment.setMemoMode(memoMode);
									addFragment(topicDetailFragment, GroupTopicDetailFragment.TAG);
									break;
							}
						}
					}
				});
				// The file dialog cannot be dismissed by back or outside touch, so the cancel
				// entry is the way out.
				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				dialog.show();
				break;
			case LINK:
				final CharSequence[] options1 = {
						getLocalizedString("txt_send_mail", "메일보내기"),
						getLocalizedString("txt_user_contentsview", "토픽가기"),
						getLocalizedString("btn_cancel", "취소")
				};
				builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
				builder.setItems(options1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// In the link dialog, cancel is index 2 and there is no save entry.
						if(which != options1.length - 1) {
							switch (which) {
								case 0:
									if(ThemeManager.getInstance(getApplicationContext()).getDfConnectTypeUntype()) {
										FileLinkActionHelper.toUntypeMail(mFragment, fileLinkList);
									} else {
										FileLinkActionHelper.mail(mFragment, fileLinkList);
									}

									break;
								case 1:
									Topic topic = new Topic();
									topic.setId(Integer.parseInt(saveFileLink.getTopicId()));
									GroupTopicDetailFragment topicDetailFragment = new GroupTopicDetailFragment();
									topicDetailFragment.setTopic(topic, false);
									topicDetailFragment.setBoardId(targetBoardId);
									topicDetailFragment.setMemoMode(memoMode);
									addFragment(topicDetailFragment, GroupTopicDetailFragment.TAG);
									break;
							}
						}
					}
				});

				dialog = builder.create();
				dialog.show();
				break;
		}
		// Returning true consumes the long-press, so no item click follows it.
		return true;
	}

	@Override
	public void onControlClick(final View pView) {
		switch (pView.getId()) {
			case R.id.action_tab_left:
				// Tabs switch only outside check mode and only when the tab actually changes; the
				// new tab then loads from page 1.
				if(CheckMode.DISABLED == mCheckMode) {
					if(FileLinkMode.LINK == mTabMode) {
						mTabMode = FileLinkMode.FILE;
						updateActionBarByMode();
						loadListByMode();
					}
				}
				break;
			case R.id.action_tab_right:
				if(CheckMode.DISABLED == mCheckMode) {
					if(FileLinkMode.FILE == mTabMode) {
						mTabMode = FileLinkMode.LINK;
						updateActionBarByMode();
						loadListByMode();
					}
				}
				break;
			case R.id.bottom_check:
				if(CheckMode.DISABLED == mCheckMode) {
					// Enters check mode and redraws all three parts, since each one reads
					// mCheckMode.
					mCheckMode = CheckMode.ENABLED;
					updateActionBarByMode();
					updateListViewByMode();
					updateBottomBarByMode();
				}
				break;
			case R.id.bottom_mail:
				// When ThemeManager's getDfConnectTypeUntype() is true the checked items go to
				// toUntypeMail, otherwise to mail.
				if(ThemeManager.getInstance(getApplicationContext()).getDfConnectTypeUntype()) {
					FileLinkActionHelper.toUntypeMail(this, getAdapter().getCheckedList());
				} else {
					FileLinkActionHelper.mail(this, getAdapter().getCheckedList());
				}

				break;
			case R.id.bottom_save:
				// Clearing the long-press item makes save(path) use the checked items.
				saveFileLink = null;
				FileLinkActionHelper.save(this, getAdapter().getCheckedList());
				break;
			// 검색
			case R.id.common_search :
				//검색기능 열기
				setSearchInputEnabled(true, true);
				break;
			case R.id.common_search_icon :
				//검색기능
				setSearchInputEnabled(true, false);
				// The empty view is shown at once if the adapter is empty, before the new results
				// arrive. An empty search box falls back to the full list.
				getListView().setEmptyViewVisibile(getAdapter().isEmpty());

				if(searchInputChk()) {
					SearchMode = true;
					loadSearchListByMode(1);
				} else {
					loadListByMode(1);
				}
				break;
			default:
				super.onControlClick(pView);
				break;
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search action is handled. It is consumed after the load starts and
		// the keyboard is hidden; other actions return false.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if(searchInputChk()) {
				SearchMode = true;
				loadSearchListByMode(1);
			} else {
				loadListByMode(1);
			}

			hideSoftKey();
			return true;
		}
		return false;
	}

	/**
	 * EventBus 이벤트 - 설정갱신
	 * @param pConfig
     */
	public synchronized void onEventMainThread(EventBuses.EventConfig pConfig) {
		// A file-storage refresh event leaves check mode if it is on; other config types and
		// normal mode are ignored.
		if(pConfig.getConfigType() == EventBuses.EventConfig.BUS_CONFIG_FILESTORAGE_REFRESH) {
			if(CheckMode.ENABLED == mCheckMode) {
				mCheckMode = CheckMode.DISABLED;
				updateActionBarByMode();
				updateListViewByMode();
				updateBottomBarByMode();
			}
		}
	}

	/**
	 * EventBus 이벤트 - 파일,링크 리스트
	 * @param pResponse
     */
	public synchronized void onEventMainThread(TopicFileLinkResponse pResponse) {
		// Drops replies for a tab the user has left, e.g. a file page that arrives after switching
		// to links; the loading bar is then left to the current tab's own request.
		if (pResponse.getMode() != mTabMode) {
			return;
		}
		dismissLoadingBar();
		
		// Ends the pull-to-refresh spinner if this response answered a pull.
		if(getListView().isRefreshing()) {
			getListView().onRefreshComplete();	// pullToRefresh
		}
		
		Log.d("@developer", "onEventMainThread(TopicFileLinkResponse response)");
		
		// hasMore and targetBoardId are overwritten by every accepted response.
		hasMore = pResponse.isHasMore();
		targetBoardId = pResponse.getBoardId();

		List<TopicFileLink> targetList = new ArrayList<TopicFileLink>();
		switch (pResponse.getMode()) {
			case FILE:
				targetList.addAll(pResponse.getFileList());
				break;
			case LINK:
				targetList.addAll(pResponse.getUrlList());
				break;
		}

		// A page 2 or later response is appended to the current rows. Page 1 builds a new adapter,
		// so a refresh or tab switch replaces the list instead of growing it.
		if(pResponse.getPageNum() > 1) {
			getAdapter().appendDataSource(targetList);
			getAdapter().notifyDataSetChanged();
		} else {
			setAdapter(new CheckableTopicFileLinkListAdapter(
					this,
					targetList,
					getSmartDateFormat(),
					getLocalizedString("cm_name_format"),
					getThemeColor(),
					memoMode,
					board.getType())
			);
		}
		// Shows the empty view for the tab or search that set it when the request started.
		getListView().setEmptyViewVisibile(getAdapter().isEmpty());	

		// Both bars are redrawn because the tab highlight and the check button depend on the new
		// rows.
		updateActionBarByMode();
		updateBottomBarByMode();
	}

	@Override
	public boolean isFinishEnabled() {
		// Back first clears an active search and reloads page 1, then leaves check mode, and only
		// after both allows the screen to finish; false means back was consumed.
		if(searchInputChk()) {
			SearchMode = false;
			setSearchWord("");
			loadListByMode(1);
			return false;
		} else {
			switch (mCheckMode) {
				case ENABLED:
					mCheckMode = CheckMode.DISABLED;
					updateActionBarByMode();
					updateListViewByMode();
					updateBottomBarByMode();
					return false;
				default:
					return true;
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		EventBuses.BUS_COMPONENTS.unregister(this);
	}

	/**
	 * 저장 경로로 파일 다운로드
	 * @param pCurrentDirPath
	 */
	public void save(String pCurrentDirPath) {
		log("save (String currentDirectory)");
		// Nothing happens without a target directory.
		if(TextUtils.isEmpty(pCurrentDirPath)) return; // 경로 없음.

		List<TopicFileLink> saveTarget = null;
		// A pending long-press item takes priority over the checked list.
		if(saveFileLink != null) { // 롱클릭메뉴로 들러오는 경우.
			saveTarget = new ArrayList<TopicFileLink>();
			saveTarget.add(saveFileLink);
		} else {
			saveTarget = getAdapter().getCheckedList();
		}

		// Returns quietly when there is nothing to save.
		if(saveTarget == null || saveTarget.isEmpty()) return; // 리스트 없음.

		int size = saveTarget.size();
		String[] contentIds = new String[size];

		for(int i = 0; i < size; i++) {
			// Content ids are collected first, in the same order as saveTarget, so index i matches
			// item i below.
			contentIds[i] = new String(saveTarget.get(i).getContentId());
		}      // 리스트 아이템 ID 추가

		// Each item gets its own ProgressDialog and task, with its content id, the target path,
		// the storage upload URL, this fragment and the item's size, and all tasks are started one
		// after another.
		for (int i = 0; i < size; i++){
            ProgressDialog task = new ProgressDialog(getActivity());
            FileFetcherAndUploadTask2 fetcherTask = new FileFetcherAndUploadTask2(contentIds[i], pCurrentDirPath, getRequestUrl(R.string.url_storage_upload_file), task,this);
            fetcherTask.setFileSize(saveTarget.get(i).getSize());

			fetcherTask.execute();
		}

		log("save   fetcherTask.execute ()");
	}

    /**
     * A new empty view is inflated on each call, filling the list area, with the file image and
     * the file message.
     */
    public void setFileEmptyView() {
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_listview_empty_base, null);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        ImageView emptyImg = (ImageView) emptyView.findViewById(R.id.home_list_footer_img);
        TextView emptyTitleTxt = (TextView) emptyView.findViewById(R.id.home_list_footer_title_txt);
        emptyImg.setImageResource(R.drawable.no_file_image);
        emptyTitleTxt.setTextColor(getColorManager().getTextColor_Level2_3()); // 1.Light / 2.Dark
        emptyTitleTxt.setText(getLocalizedString("txt_empty_file", "파일이 없습니다."));

        // Skipped when no list view exists yet.
        if (getListView() != null)
            getListView().setEmptyView(emptyView);
    }

    /**
     * Same as setFileEmptyView but with the link image and message.
     */
    public void setLinkEmptyView() {
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_listview_empty_base, null);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        ImageView emptyImg = (ImageView) emptyView.findViewById(R.id.home_list_footer_img);
        TextView emptyTitleTxt = (TextView) emptyView.findViewById(R.id.home_list_footer_title_txt);
        emptyImg.setImageResource(R.drawable.no_link_image);
        emptyTitleTxt.setTextColor(getColorManager().getTextColor_Level2_3()); // 1.Light / 2.Dark
        emptyTitleTxt.setText(getLocalizedString("txt_empty_link", "링크가 비어 있어요."));

        if (getListView() != null)
            getListView().setEmptyView(emptyView);
    }

    /**
     * Same layout with the search image and the no-results message, used for both tabs.
     */
    public void setSearchEmptyView() {
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_listview_empty_base, null);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        ImageView emptyImg = (ImageView) emptyView.findViewById(R.id.home_list_footer_img);
        TextView emptyTitleTxt = (TextView) emptyView.findViewById(R.id.home_list_footer_title_txt);
        emptyImg.setImageResource(R.drawable.no_search_image);
        emptyTitleTxt.setTextColor(getColorManager().getTextColor_Level2_3()); // 1.Light / 2.Dark
        emptyTitleTxt.setText(getLocalizedString("txt_empty_page_noresult_title", "검색된 결과가 없습니다."));

        if (getListView() != null)
            getListView().setEmptyView(emptyView);
    }
}
