package com.syvivan.syvivan.component.groups.fragment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.WellKnownFolderName;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.AndroidDevice;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardTopicAdapterTwo;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.TopicAutoSaveAddResponse;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.component.groups.model.TopicListResponse;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.home.model.ReminderDelPayload;
import com.syvivan.syvivan.component.notification.NotificationPayload;
import java.util.ArrayList;
import java.util.List;

public class GroupTopicListFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG;

    private MessageBoardTopicAdapterTwo mAdapter;

    private RecyclerView mRecyclerView;
    private ImageView mListEmptyViewImg;

    private TextView mListEmptyViewTxt;

    private LinearLayout mListEmptyView;

    private LinearLayout mNewBtnLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private FloatingActionButton notiItem;

    private boolean homeSearchMode = false;

    private boolean mHasmore = false;
    private boolean mloadMoreChk = false;
    private boolean mSearchloadMoreChk = false;
    private boolean mNotificationSubscribed = false;
    private boolean mSearchHasmore = false;
    private int msubscribeStatus = 0;
    private Board mBoard = new Board();
    private boolean mRefreshYN = false;

    private int mSearchCount = 0;
    private Board mBoardInfo = new Board();

    private int topicPosition;
    private ImageButton mFilterIcon;

    private int mPageNum = 1;
    private int mSearchPageNum = 1;
    private boolean isDeleteBoard = false;
    private String topicId = "";
    private String redirectTopicId = "";
    private FloatingActionsMenu mFABtn_1;
    private boolean isTopicRedirectGoToDetail = false;

    boolean isFirstSearch = false;

    // Event bus config types are handled by their raw numeric codes.
    public synchronized void onEventMainThread(EventBuses.EventConfig event) {
        // Types not listed fall through and are ignored. Cases that return only skip the rest of
        // this method, since nothing follows the switch.
        switch (event.getConfigType()) {

            case 4254: {
                // An expanded floating menu is collapsed before the message is sent.
                if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }
                sendSystemMsg(event.getResponse());
                break;
            }

            case 4125: {
                if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }
                Toast.makeText(getBaseActivity(), getLocalizedString("toast_group_admin"), Toast.LENGTH_LONG).show();
                sendSystemMsg(event.getResponse());
                break;
            }

            case 4139: {
                if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }
                Toast.makeText(getBaseActivity(), event.getResponse(), Toast.LENGTH_LONG).show();
                sendSystemMsg(event.getResponse());
                break;
            }

            case 4449: {
                // The reload uses the fragment's topicId, not an id from the response, so topicId
                // must already hold the topic that was acted on.
                if (JSONParser.parse(event.getResponse(), BaseResponse.class).isOK()) {
                    loadSingleTopicForList(topicId);
                    showShortToast(getLocalizedString("txt_reminder_set"));
                }
                break;
            }

            case 4450: {
                ReminderDelPayload data = JSONParser.parse(event.getResponse(), ReminderDelPayload.class);
                // Here the topic id comes from the payload. An empty id skips both the reload and
                // the toast.
                if (data.isOK() && !data.getTopicId().isEmpty()) {
                    loadSingleTopicForList(data.getTopicId());
                    showShortToast(getLocalizedString("txt_reminder_disable"));
                }
                break;
            }
            case 4220: {
                if (JSONParser.parse(event.getResponse(), BaseResponse.class).isOK()) {
                    loadSingleTopicForList(topicId);
                }
                break;
            }

            case 4441: {
                if (JSONParser.parse(event.getResponse(), BaseResponse.class).isOK()) {
                    loadSingleTopicForList(topicId);
                }
                break;
            }


            case 4121:
            case 4409: {
                TopicListRefresh();
                break;
            }
            case 4205: {
                TopicListResponse topic = JSONParser.parse(event.getResponse(), TopicListResponse.class);
                // The favorite flag is updated only when the event's board is the one shown.
                if (mBoardInfo.getId() == topic.getBoardInfo().getId()) {
                    mBoardInfo.setFavoriteYN(topic.getBoardInfo().getFavoriteYN());
                    updateActionBar();
                }
                break;
            }
            case 4357: {
                NotificationPayload payload = JSONParser.parse(event.getResponse(), NotificationPayload.class);
                if (payload == null) return;
                // In home search mode only the topic whose id equals topicId is reloaded, and the
                // method returns without checking the board.
                if (isHomeSearchMode()) {
                    if (topicId.equals(payload.getId())) {
                        loadSingleTopicForList(String.valueOf(payload.getId()));
                    }
                    return;
                }
                // Integer.parseInt throws NumberFormatException on a board id that is not numeric,
                // and nothing in this case catches it.
                if (mBoardInfo.getId() == Integer.parseInt(payload.getBoardId())) {
                    // Both branches reload the single topic. In search or filter mode with the
                    // my-task filter on, the whole list is reloaded as well.
                    if (!searchInputChk() && !getFilter().isToggleChk()) {
                        loadSingleTopicForList(String.valueOf(payload.getId()));
                    } else {
                        loadSingleTopicForList(String.valueOf(payload.getId()));
                        if (getFilter().isMyTask()) {
                            TopicListRefresh();
                        }
                    }
                }
                break;
            }

            case 4377:
                // "Y" in any case picks the shared-pin message. Anything else, including null,
                // picks the personal one.
                if ("Y".equalsIgnoreCase(event.getResponse())) {
                    showShortToast(getLocalizedString("txt_topic_pin_floating"));
                } else {
                    showShortToast(getLocalizedString("txt_topic_pin_personal_floating"));
                }
                TopicListRefresh();
                break;

            case 4378:
                if ("Y".equalsIgnoreCase(event.getResponse())) {
                    showShortToast(getLocalizedString("txt_topic_unpin_floating"));
                } else {
                    showShortToast(getLocalizedString("txt_topic_unpin_personal_floating"));
                }
                TopicListRefresh();
                break;

            case 4116:
                dismissLoadingBar();
                TopicAutoSaveAddResponse topic = JSONParser.parse(event.getResponse(), TopicAutoSaveAddResponse.class);
                // A response for the other mode only hides the loading bar. The duplicate-run flag
                // is cleared only when the mode matches.
                if (isMemoMode() != topic.isMemoMode()) {
                    return;
                }
                setDuplicateRunChk(false);
                break;

            case 4226:
                // This case only marks the board deleted and does not close the fragment.
                isDeleteBoard = true;
                break;

            case 4120: {
                // The board id is compared as text with the response. Only a match closes the
                // fragment, after 500 ms.
                if (String.valueOf(mBoard.getId()).equals(event.getResponse())) {
                    isDeleteBoard = true;
                    new Handler().postDelayed(() -> finish(), 500);
                }
                break;
            }
            case 4114:
            case 4119: {
                // "" + response makes a null response the key "null". The alert's click opens
                // StationHomeFragment 300 ms later.
                getBaseActivity().showAlertInformOutSideTouchDialog(getLocalizedString("" + event.getResponse()),
                        (dialog, which) -> new Handler().postDelayed(() -> {
                            BaseFragment fragment = new StationHomeFragment();
                            fragment.setShouldCloseMenuAfterCreate(true);
                            fragment.setFullyLoaded(false);
                            addFragment(fragment, StationHomeFragment.TAG);
                        }, 300));


                break;
            }

            case 4252: {

                BaseResponse redirectAlarmResponse = JSONParser.parse(event.getResponse(), BaseResponse.class);
                // Tablets also reload favorite groups so their read state follows the list.
                mAdapter.setRead(redirectAlarmResponse.getRedirectId());
                mAdapter.notifyDataSetChanged();
                if (getBaseActivity().isTablet()) {
                    getBaseActivity().loadFavoriteGroups();
                }
                break;
            }

            case 4251: {
                BaseResponse redirectAlarmResponse = JSONParser.parse(event.getResponse(), BaseResponse.class);
                mAdapter.setUnread(redirectAlarmResponse.getRedirectId());
                mAdapter.notifyDataSetChanged();
                if (getBaseActivity().isTablet()) {
                    getBaseActivity().loadFavoriteGroups();
                }

                break;
            }

            case 4250:
                // Both load-more flags are cleared before the refresh.
                mloadMoreChk = false;
                mSearchloadMoreChk = false;
                TopicListRefresh();
                break;

            case 4361:
                // The refresh happens only when the response text equals this board's id.
                if (String.valueOf(mBoard.getId()).equals(event.getResponse())) {
                    mloadMoreChk = false;
                    mSearchloadMoreChk = false;
                    TopicListRefresh();
                }
                break;

            case 4402:
                redirectTopicId = event.getResponse();
                // The redirect id is kept until the next full list load (4113) scrolls to it. The
                // detail flag is set only for a non-empty id.
                if (!TextUtils.isEmpty(redirectTopicId)) {
                    isTopicRedirectGoToDetail = true;
                }
                break;

            case 4255: {
                Log.e(TAG, "*** BUS_CONFIG_CURRENT_GROUP_REFRESH");

                NotificationPayload payload = JSONParser.parse(event.getResponse(), NotificationPayload.class);
                if (payload == null) return;
                if (payload.getNotificationType().equalsIgnoreCase("comment")) {
                    if (mBoardInfo.getId() == Integer.parseInt(payload.getBoardId())) {
                        // In search or filter mode, comment events from other authors are ignored.
                        if ((searchInputChk() || getFilter().isToggleChk()) && !payload.getAuthor().equals(getUserEmail())) {
                            break;
                        }
                        // Any exception here is printed and dropped, so the rest of the switch
                        // still completes normally.
                        try {
                            if (!isMemoMode()) {
                                // A "create" from this device reloads just that topic. From
                                // another device, the new-items bar is shown, but only outside
                                // search and filter mode. Other action keys from this device do
                                // nothing.
                                if (AndroidDevice.getDeviceId(getApplicationContext()).equals(payload.getMacAddress())) {
                                    switch (payload.getActionKey()) {
                                        case "create":
                                            loadSingleTopicForList(String.valueOf(payload.getId()));
                                            break;
                                    }
                                } else if (!searchInputChk() && !getFilter().isToggleChk()) {
                                    mNewBtnLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        }
                    }
                } else if (payload.getNotificationType().equalsIgnoreCase("topic")) {
                    if (mBoardInfo.getId() != Integer.parseInt(payload.getBoardId())) {
                        return;
                    }
                    boolean isSearching = false;
                    if (searchInputChk() || getFilter().isToggleChk()) {
                        // In search or filter mode, topic events are ignored while the filter's
                        // temporary value is empty.
                        if (StringUtils.isEmpty(getFilter().getTemporary())) {
                            return;
                        }
                        isSearching = true;
                    }
                    try {
                        if (!isMemoMode()) {
                            // A change with an action key made on another device only shows the
                            // new-items bar. A change from this device by this user is applied to
                            // the list directly.
                            if (!TextUtils.isEmpty(payload.getActionKey()) && !TextUtils.isEmpty(payload.getMacAddress()) && !AndroidDevice.getDeviceId(getApplicationContext()).equals(payload.getMacAddress())) {
                                mNewBtnLayout.setVisibility(View.VISIBLE);
                            } else if (AndroidDevice.getDeviceId(getApplicationContext()).equals(payload.getMacAddress()) && payload.getAuthor().equals(getUserEmail())) {
                                switch (payload.getActionKey()) {
                                    case "create":
                                        if (searchInputChk() || getFilter().isToggleChk()) {
                                            loadSingleTopicForList(String.valueOf(payload.getId()));
                                        } else {
                                            loadTopicList();
                                        }
                                        break;
                                    case "update":
                                        // While searching, an updated topic is removed from the
                                        // results rather than reloaded.
                                        if (isSearching) {
                                            delSingleTopic(payload.getId());
                                        } else {
                                            if (searchInputChk() || getFilter().isToggleChk()) {
                                                loadSingleTopicForList(String.valueOf(payload.getId()));
                                            } else {
                                                loadTopicList();
                                            }
                                        }
                                        break;
                                    case "delete":
                                        delSingleTopic(payload.getId());
                                        break;
                                }
                            }
                        }
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                }
                break;
            }


            case 4113: {
                dismissLoadingBar();
                setFullyLoaded(true);
                mloadMoreChk = false;
                mSearchHasmore = false;
                mSwipeRefreshLayout.setRefreshing(false);
                TopicListResponse topics = JSONParser.parse(event.getResponse(), TopicListResponse.class);
                // An empty response shows the empty view and hides the list. Nothing in this case
                // makes the list visible again.
                if (topics.getItems().size() == 0) {
                    mListEmptyView.setVisibility(View.VISIBLE);
                    if (isMemoMode()) {
                        mListEmptyViewImg.setImageResource(R.drawable.no_note_image);
                        mListEmptyViewTxt.setText(getLocalizedString("txt_empty_page_note_title", "중요한 일을 놓치지 마세요"));
                    } else {
                        mListEmptyViewTxt.setText(getLocalizedString("txt_empty_page_timeline_title", "읽지 않은 이슈가 없습니다."));
                    }
                    mRecyclerView.setVisibility(View.GONE);
                }

                if (!isMemoMode()) {
                    // Board state, paging and the data source are applied only while this
                    // fragment's TAG is on top of the back stack. Otherwise only the flags reset
                    // above and the action bar and filter icon updates below take effect.
                    if (BaseActivity.peekTopFragment().equalsIgnoreCase(TAG)) {
                        if (!TextUtils.isEmpty(topics.getBoardInfo().getHasInBoundApiKey())) {
                            setHasInBoundApiKey(topics.getBoardInfo().getHasInBoundApiKey());
                        }

                        initBottomMenu();
                        msubscribeStatus = topics.getNotiStatus();
                        mNotificationSubscribed = topics.isNotificationSubscribed();
                        mHasmore = topics.hasMore();
                        // The next page is the returned page plus one. For example, page 1 loaded
                        // gives mPageNum 2 for the next request.
                        mPageNum = topics.getPageNum() + 1;

                        mBoard.setId(topics.getBoardId());
                        mBoard.setTitle(topics.getBoardTitle());
                        mBoard.setOwner(topics.isOwner());
                        mBoardInfo = topics.getBoardInfo();
                        mBoard.setFavoriteYN(topics.getBoardInfo().getFavoriteYN());
                        // Only "ALL" (any case) sets the default folder. Any other name leaves the
                        // previous value in mBoard.
                        if ("ALL".equalsIgnoreCase(topics.getDefaultFolderName())) {
                            mBoard.setDefaultFolderName(WellKnownFolderName.ALL);
                        }
                        updateBottombar();
                        NotificationSet();

                        setAnnonymousProfile();
                        List<Topic> boardTopicResponses = new ArrayList<>();
                        // Items with deleteStatus 2 are always kept. Any other item is kept only
                        // if the current user created it or owns the board, so other users' items
                        // with a different status are dropped from the full list.
                        for (int i = 0; i < topics.getItems().size(); i++) {
                            if (topics.getItems().get(i).getDeleteStatus() == 2) {
                                boardTopicResponses.add(topics.getItems().get(i));
                            } else if (topics.getItems().get(i).getCreator().getEmail().equals(getUserEmail()) || mBoardInfo.isOwner()) {
                                boardTopicResponses.add(topics.getItems().get(i));
                            }
                        }

                        mAdapter.setDataSource(boardTopicResponses, mBoardInfo);
                        mAdapter.setGotoTopic(false);
                        mAdapter.notifyDataSetChanged();
                        if (!TextUtils.isEmpty(redirectTopicId)) {
                            // Integer.valueOf throws on a non-numeric redirect id. A topic not in
                            // the list (-1) scrolls to the top. The id is cleared afterwards so
                            // the jump happens once per redirect.
                            int position = mAdapter.getTopicPosition(Integer.valueOf(redirectTopicId));
                            if (position != -1) {
                                mRecyclerView.scrollToPosition(position);
                            } else {
                                mRecyclerView.scrollToPosition(0);
                            }
                            redirectTopicId = "";
                        }
                        getBaseActivity().invalidateOptionsMenu();
                    }
                } else {
                    // In memo mode, a board id of 0 or less replaces the list and scrolls to the
                    // top. A real board id only switches to the empty view when there are no
                    // items.
                    if (topics.getBoardId() <= 0) {
                        mHasmore = topics.hasMore();
                        mPageNum = topics.getPageNum() + 1;
                        mAdapter.setDataSource(topics.getItems(), mBoardInfo);
                        mAdapter.setGotoTopic(false);
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.scrollToPosition(0);
                    } else {
                        if (topics.getItems().size() == 0) {
                            mListEmptyView.setVisibility(View.VISIBLE);
                            if (isMemoMode()) {
                                mListEmptyViewImg.setImageResource(R.drawable.no_note_image);
                                mListEmptyViewTxt.setText(getLocalizedString("txt_empty_page_note_title", "중요한 일을 놓치지 마세요"));
                            } else {
                                mListEmptyViewImg.setImageResource(R.drawable.no_issue_image);
                                mListEmptyViewTxt.setText(getLocalizedString("txt_empty_page_timeline_title", "읽지 않은 이슈가 없습니다."));
                            }
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    }
                }

                // For boards not of type "A", an empty adapter shows the empty view with this
                // text, overriding any text set above.
                if (!"A".equalsIgnoreCase(mBoardInfo.getType())) {
                    if (mAdapter == null || mAdapter.getItemCount() == 0) {

                        mListEmptyView.setVisibility(View.VISIBLE);
                        mListEmptyViewTxt.setText(getLocalizedString("txt_empty_page_timeline_title", "새 이슈가 없습니다."));
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }

                updateActionBar();
                // The filter icon is re-enabled only once a full list load has finished.
                mFilterIcon.setEnabled(true);
                break;
            }

            case 4115: {
                mloadMoreChk = true;
                mSwipeRefreshLayout.setRefreshing(false);
                TopicListResponse paging = JSONParser.parse(event.getResponse(), TopicListResponse.class);
                mHasmore = paging.hasMore();
                mPageNum = paging.getPageNum() + 1;


                // mRefreshYN affects exactly one append and is reset right after.
                mAdapter.appendDataSource(mRefreshYN, paging.getItems());
                mAdapter.notifyDataSetChanged();
                dismissLoadingBar();
                updateActionBar();
                mRefreshYN = false;
                break;
            }

            case 4117: {
                // A search result clears normal paging (mHasmore false). Further pages follow
                // mSearchHasmore and mSearchPageNum instead.
                mSwipeRefreshLayout.setRefreshing(false);
                mSearchloadMoreChk = false;
                mHasmore = false;
                TopicListResponse topics = JSONParser.parse(event.getResponse(), TopicListResponse.class);

                if (topics.getItems().size() == 0) {
                    mListEmptyView.setVisibility(View.VISIBLE);
                    mListEmptyViewImg.setImageResource(R.drawable.no_search_image);
                    mListEmptyViewTxt.setText(getLocalizedString("txt_empty_page_noresult_title", "검색한 결과가 없습니다."));
                    mRecyclerView.setVisibility(View.GONE);
                }

                if (!isMemoMode()) {
                    mNotificationSubscribed = topics.isNotificationSubscribed();
                    NotificationSet();
                }

                mSearchHasmore = topics.hasMore();
                mSearchPageNum = topics.getPageNum() + 1;

                mAdapter.clearDataSource();
                mAdapter.setDataSource(topics.getItems(), mBoardInfo);
                mAdapter.setGotoTopic(topics.isGoToTopic());
                mAdapter.notifyDataSetChanged();
                dismissLoadingBar();
                mSearchCount = topics.getTotalCnt();

                // Only the first search scrolls back to the top, so paging through results keeps
                // the position.
                if (isFirstSearch) {
                    mRecyclerView.scrollToPosition(0);
                }

                setFilterModeView();
                updateActionBar();
                if (isHomeSearchMode()) {
                    mFilterIcon.setEnabled(true);
                }
                break;
            }

            case 4118: {
                mSwipeRefreshLayout.setRefreshing(false);
                mSearchloadMoreChk = true;
                TopicListResponse paging = JSONParser.parse(event.getResponse(), TopicListResponse.class);
                mSearchHasmore = paging.hasMore();
                mSearchPageNum = paging.getPageNum() + 1;
                mAdapter.appendDataSource(mRefreshYN, paging.getItems());
                mAdapter.notifyDataSetChanged();
                dismissLoadingBar();
                mSearchCount = paging.getTotalCnt();
                updateActionBar();
                mRefreshYN = false;
                break;
            }

            case 4352: {
                dismissLoadingBar();
                TopicDetailResponse topic = JSONParser.parse(event.getResponse(), TopicDetailResponse.class);
                // Board id "0" is applied only in memo mode and ignored otherwise. In home search
                // mode the response's board info replaces mBoardInfo and is copied into the item,
                // so the item carries its own board and title.
                if (isMemoMode() && "0".equals(topic.getBoardId())) {
                    mAdapter.setDataSingTopic(topic.getItem());
                    mAdapter.notifyDataSetChanged();
                } else {
                    if(!"0".equals(topic.getBoardId())) {
                        if(homeSearchMode){
                            mBoardInfo = topic.getBoardInfo();
                            topic.getItem().setBoardTitle(topic.getBoardTitle());
                            topic.getItem().setBoard(topic.getBoardInfo());
                        }

                        mAdapter.setDataSingTopic(topic.getItem());
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }

            case 4372: {
                mAdapter.notifyDataSetChanged();
                break;
            }

            case 4111: {
                dismissLoadingBar();
                // Boards of type "A" have two states: 1 is alert-all, anything else is mute. Other
                // boards have three: 2 alert-all, 1 important, anything else mute. The status
                // comes from the last full list load, not from this event.
                if ("A".equalsIgnoreCase(mBoard.getType())) {
                    if (msubscribeStatus == 1) {
                        showShortToast(getLocalizedString("toast_pods_alertall"));
                        notiItem.setIcon(R.drawable.fl_notification_icon_on);
                        notiItem.setTitle(getLocalizedString("txt_pods_alertall"));
                    } else {
                        showShortToast(getLocalizedString("toast_pods_muteall"));
                        notiItem.setIcon(R.drawable.fl_notification_icon_off);
                        notiItem.setTitle(getLocalizedString("txt_pods_muteall"));
                    }
                } else{
                    if (msubscribeStatus == 2) {
                        showShortToast(getLocalizedString("toast_pods_alertall"));
                        notiItem.setIcon(R.drawable.fl_notification_icon_on);
                        notiItem.setTitle(getLocalizedString("txt_pods_alertall"));
                    } else if (msubscribeStatus == 1){
                        showShortToast(getLocalizedString("toast_pods_important"));
                        notiItem.setIcon(R.drawable.fl_notification_icon_on);
                        notiItem.setTitle(getLocalizedString("txt_pods_important"));
                    } else {
                        showShortToast(getLocalizedString("toast_pods_muteall"));
                        notiItem.setIcon(R.drawable.fl_notification_icon_off);
                        notiItem.setTitle(getLocalizedString("txt_pods_muteall"));
                    }
                }
                invalidateOptionsMenu();
                break;
            }
        }
    }

}
