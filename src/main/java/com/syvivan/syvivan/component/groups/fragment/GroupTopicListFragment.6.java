package com.syvivan.syvivan.component.groups.fragment;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.helper.SmartDateFormat;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.component.groups.job.BoardListJob;
import com.syvivan.syvivan.component.groups.job.GroupFavoriteJob;
import com.syvivan.syvivan.component.groups.job.GroupUnReadJob;
import com.syvivan.syvivan.component.groups.job.TopicDeleteJob;
import com.syvivan.syvivan.component.groups.job.TopicSearchJob;
import com.syvivan.syvivan.component.groups.job.ToplicListJob;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.message.model.TopicFilterSearch;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailFragment2;
import com.syvivan.syvivan.component.settings.job.NotificationJob;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GroupTopicListFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = GroupTopicListFragment.class.getSimpleName();

    private TextView mTitleTextView;
    private CheckBox mTitleFavChk;
    private LinearLayout mListEmptyView;
    private RecyclerView mRecyclerView;
    private LinearLayout mNewBtnLayout;
    /**
     * Sent as the status parameter when subscribing to board notifications.
     */
    private int msubscribeStatus = 0;
    private Board mBoard = new Board();
    /**
     * Drives refreshYN only for the "More" requests. First-page loads and new searches always send
     * "N".
     */
    private boolean mRefreshYN = false;
    private int mSearchCount = 0;
    private RelativeLayout mFabBackInfoParent;
    private RelativeLayout mFabBackInfoEditLay;
    private TextView mFabBackInfoTitle;
    private ImageView mFabBackInfoIcon;
    private TextView mFabBackInfoDesc;
    private TextView mFabBackInfoArchiveStatus;
    private TextView mFabBackInfoCreate;
    private TextView mFabBackInfoPosts;
    private TextView mFabBackInfoMembers;
    private Board mBoardInfo = new Board();
    /**
     * Topic list paging and search paging keep separate counters, so switching between listing and
     * searching does not disturb the other's page.
     */
    private int mPageNum = 1;
    private int mSearchPageNum = 1;
    private String searchWord = "";
    private TopicFilterSearch filter = new TopicFilterSearch();
    /**
     * When true, loadTopicList returns immediately.
     */
    private boolean isDeleteBoard = false;
    String peopleListTitle = null;

    /**
     * Fills the title bar and the board info panel from mBoardInfo. The title and favourite box
     * are touched only while the view exists. The panel is shown only for a board whose id is not
     * -1.
     */
    public void setWorkspaceInfo() {
        View view = getView();
        if (view != null) {
            // 타이틀 바의 타이틀 텍스트를 변경한다
            mTitleTextView.setText(peopleListTitle);
            // Only "Y", in any case, checks the favourite box. Empty or any other value leaves it
            // unchecked.
            if (!TextUtils.isEmpty(mBoardInfo.getFavoriteYN())) {
                if (mBoardInfo.getFavoriteYN().equalsIgnoreCase("Y")) {
                    mTitleFavChk.setChecked(true);
                } else {
                    mTitleFavChk.setChecked(false);
                }
            } else {
                mTitleFavChk.setChecked(false);
            }
        }

        // mBoardInfo starts as a new Board, so the null test rarely decides anything. Id -1 is
        // what hides the whole info panel.
        if (mBoardInfo != null && mBoardInfo.getId() != -1) {
            mFabBackInfoParent.setVisibility(View.VISIBLE);
            // The type letter is matched case-insensitively. Any letter not listed, including an
            // empty one, gets the public icon.
            if (mBoardInfo.getType().equalsIgnoreCase("C")) {
                mFabBackInfoIcon.setImageResource(R.drawable.list_ic_project);
            } else if (mBoardInfo.getType().equalsIgnoreCase("D")) {
                mFabBackInfoIcon.setImageResource(R.drawable.list_ic_domain);
            } else if (mBoardInfo.getType().equalsIgnoreCase("P")) {
                mFabBackInfoIcon.setImageResource(R.drawable.list_ic_station);
            } else if (mBoardInfo.getType().equalsIgnoreCase("T")) {
                mFabBackInfoIcon.setImageResource(R.drawable.list_ic_tenant);
            } else if (mBoardInfo.getType().equalsIgnoreCase("S")) {
                mFabBackInfoIcon.setImageResource(R.drawable.list_ic_cs);
            } else if (mBoardInfo.getType().equalsIgnoreCase("A")) {
                mFabBackInfoIcon.setImageResource(R.drawable.list_ic_anoymity);
            } else {
                mFabBackInfoIcon.setImageResource(R.drawable.list_ic_public);
            }

            // Leading and trailing whitespace is trimmed from the title shown in the panel, but
            // not from the description.
            mFabBackInfoTitle.setText(mBoardInfo.getTitle().trim());
            mFabBackInfoDesc.setText(mBoardInfo.getDescription());

            // statusNo 0 selects the delete wording and 1 the archive wording, each with {date}
            // formatted as yyyy.MM.dd in the device's default locale and time zone. Any failure
            // while building the text leaves the status line blank rather than propagating.
            if (mBoardInfo.getStatusNo() == 0) {
                try {
                    String text = getLocalizedString("txt_pod_info_delete");
                    Date changeDate = new Date(mBoardInfo.getStatusChangeDate());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                    text = text.replace("{date}", sdf.format(changeDate));
                    mFabBackInfoArchiveStatus.setText(text);
                } catch (Exception e) {
                    mFabBackInfoArchiveStatus.setText("");
                }
            } else if (mBoardInfo.getStatusNo() == 1) {
                try {
                    String text = getLocalizedString("txt_pod_info_archive");
                    Date changeDate = new Date(mBoardInfo.getStatusChangeDate());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                    text = text.replace("{date}", sdf.format(changeDate));
                    mFabBackInfoArchiveStatus.setText(text);
                } catch (Exception e) {
                    mFabBackInfoArchiveStatus.setText("");
                }
            } else {
                //휴지통도 아니고 보관함도 아닌 경우
                mFabBackInfoArchiveStatus.setText("");
            }

            String text = getLocalizedString("txt_created_info");
            String namePreference = getLocalizedString("cm_name_format");
            String name = "";
            // With no selected language, the name is formatted with
            // Language.getAlternativeLanguage().
            final Language language = LanguagePackManager.getInstance(getBaseActivity()).getSelectedLanguage();
            Language imsiLanguage = null;
            if (language == null) {
                imsiLanguage = Language.getAlternativeLanguage();
            } else {
                imsiLanguage = language;
            }
            name += mBoardInfo.getDisplayName(namePreference, imsiLanguage);

            // Falls back to the board's email when the localized display name comes out empty.
            if (TextUtils.isEmpty(name)) {
                name += mBoardInfo.getEmail();
            }

            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            text = text.replace("{name}", name);

            SmartDateFormat smartDateFormat = getSmartDateFormat();
            String creationDate = "";

            // An empty creation date replaces {date} with an empty string. Otherwise the text goes
            // through new Date(String) before being humanised.
            if (!TextUtils.isEmpty(mBoardInfo.getCreationDate())) {
                creationDate += smartDateFormat.getHumanReadableDate2(new Date(mBoardInfo.getCreationDate()));
            }
            text = text.replace("{date}", creationDate);

            final String name_temp = name;
            SpannableStringBuilder clickSpan = new SpannableStringBuilder(text);
            // An empty name gives indexOf 0, not -1. A zero-length span is then attached at the
            // start, and nothing in the text is clickable.
            int startPoint = clickSpan.toString().indexOf(name);
            if (startPoint != -1) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ds.linkColor);
                        // This call overrides the linkColor set on the line above, so the link is
                        // always drawn in opaque RGB 37,174,245 whatever the theme's link colour
                        // is.
                        ds.setARGB(255, 37, 174, 245);
                    }

                    @Override
                    public void onClick(View widget) {
                        // The sender "admin" deliberately opens nothing. Any other non-empty email
                        // opens that person's profile, labelled with the name captured when the
                        // span was built.
                        if (mBoardInfo.getEmail().equalsIgnoreCase("admin")) {
                        } else if (!TextUtils.isEmpty(mBoardInfo.getEmail())) {
                            PeopleProfileDetailFragment2 peopleDetailFragment = new PeopleProfileDetailFragment2();
                            peopleDetailFragment.setLoginId(mBoardInfo.getEmail());
                            peopleDetailFragment.setTempName(name_temp);
                            addFragment(peopleDetailFragment, PeopleProfileDetailFragment2.TAG);
                        }
                    }
                };
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE, so text inserted right after the
                // name would also become part of the link. The span covers only the first
                // occurrence of the name. If the template text before {name} already contains the
                // same characters, the link lands there instead.
                clickSpan.setSpan(clickableSpan, startPoint, startPoint + name.length(), 33);
            }

            // Visibility is only ever set to GONE here, and the text below is still assigned
            // either way.
            if (mBoardInfo.getStatus().equalsIgnoreCase("Deleted")) {
                mFabBackInfoCreate.setVisibility(View.GONE);
            }
            mFabBackInfoCreate.setText(clickSpan);
            mFabBackInfoCreate.setMovementMethod(LinkMovementMethod.getInstance());

            mFabBackInfoPosts.setText(getLocalizedString("txt_total_number") + " : " + mBoardInfo.getTopicCount());
            mFabBackInfoMembers.setText(getLocalizedString("txt_groupname_title") + " : " + mBoardInfo.getMemberCount());


            // The edit entry appears only when the current user owns mBoard and the board's
            // statusNo is 2. Statuses 0 and 1 are shown above as deleted and archived.
            if (mBoard != null && mBoard.isOwner()) {
                if (mBoardInfo.getStatusNo() != 2) {
                    mFabBackInfoEditLay.setVisibility(View.GONE);
                } else {
                    mFabBackInfoEditLay.setVisibility(View.VISIBLE);
                    mFabBackInfoEditLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GroupFolderAddFragment fragment = new GroupFolderAddFragment();
                            fragment.setRecipients(new ArrayList<>());
                            fragment.setBoard(mBoardInfo);
                            fragment.setPodType(mBoardInfo.getType());
                            // Topic and comment options count as enabled only when their value is
                            // exactly 1.
                            fragment.setTopicPost(mBoardInfo.getTopicOption() == 1);
                            fragment.setCommentPost(mBoardInfo.getCommentOption() == 1);
                            fragment.setTodoManage(mBoardInfo.isTaskOption());
                            addFragment(fragment, GroupFolderAddFragment.TAG);
                        }
                    });
                }
            } else {
                mFabBackInfoEditLay.setVisibility(View.GONE);
            }


        } else {
            if (mFabBackInfoParent != null)
                mFabBackInfoParent.setVisibility(View.GONE);
        }
    }

    /**
     * An empty myTopic returns "" whatever the other two hold. Otherwise the non-empty values are
     * joined with commas in the order myTopic, unRead, tagToMe. For example, ("a", "", "c") gives
     * "a,c", and ("a", "b", "c") gives "a,b,c".
     */
    private String getAllFilters(String myTopic, String unRead, String tagToMe) {

        if (myTopic.equals("")) {
            return "";
        }

        if (unRead.equals("")) {
            if (tagToMe.equals("")) {
                return myTopic;
            }
            return myTopic + "," + tagToMe;
        }

        if (tagToMe.equals("")) {
            return myTopic + "," + unRead;
        }
        return myTopic + "," + unRead + "," + tagToMe;

    }

    /**
     * Does nothing before the view is bound or once the board is flagged deleted. It always
     * restarts at page 1 with refreshYN "N", so the first page is never a refresh request.
     */
    public void loadTopicList() {
        if (mRecyclerView == null || isDeleteBoard) {
            return;
        }

            // Outside memo mode the new-post button is hidden while the list loads.
            if (!isMemoMode()) {
                mNewBtnLayout.setVisibility(View.GONE);
            }

            mListEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

        Language language = getLanguagePackManager().getSelectedLanguage();
        if (language == null) {
            language = Language.getAlternativeLanguage();
        }

        mPageNum = 1;
        Map<String, String> params = new HashMap<>();
        // Memo mode authenticates with the Df token and a memo-mode URL. Every request below makes
        // the same choice.
        params.put("token", (isMemoMode()) ? getDfToken() : getToken());

        // The board id is sent only for a real board outside memo mode. A negative id leaves the
        // request unscoped.
        if (!isMemoMode() && mBoard.getId() >= 0)
            params.put("id", String.valueOf(mBoard.getId()));

        params.put("memoYN", isMemoMode() ? "Y" : "N");
        params.put("refreshYN", "N");
        params.put("pageNum", String.valueOf(mPageNum));
        params.put("language", language.getLanguageCode());

        showLoadingBar();

        ToplicListJob job = new ToplicListJob(getRequestUrl(R.string.url_msgboard_topic_list, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    public void groupFavoriteAdd(int id) {

        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("id", String.valueOf(id));
        GroupFavoriteJob job = new GroupFavoriteJob(getRequestUrl(R.string.url_groups_favorite_add), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    public void groupFavoriteDelete(int id) {


        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("id", String.valueOf(id));
        GroupFavoriteJob job = new GroupFavoriteJob(getRequestUrl(R.string.url_groups_favorite_delete), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Sends mPageNum exactly as it is; this method never advances it. Unlike loadTopicList, it
     * always sends the board id, even in memo mode, and sends no language. refreshYN follows
     * mRefreshYN.
     */
    public void loadMore() {
        mListEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        params.put("token", (isMemoMode()) ? getDfToken() : getToken());
        params.put("id", String.valueOf(mBoard.getId()));

        params.put("pageNum", String.valueOf(mPageNum));
        params.put("refreshYN", mRefreshYN ? "Y" : "N");
        params.put("memoYN", (isMemoMode()) ? "Y" : "N");

        showLoadingBar();

        ToplicListJob job = new ToplicListJob(getRequestUrl(R.string.url_msgboard_topic_list, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

    }

    public void loadBoardList() {
        mListEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());


        BoardListJob job = new BoardListJob(getRequestUrl(R.string.url_groups_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void registerNotification(String notify) {
        showLoadingBar();

        // With no stored push registration id, an empty push_token is sent.
        String regId = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_GCM_REGISTER_ID", "");
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("type", notify);
        params.put("platform", "Android");
        // The current msubscribeStatus is sent as status.
        params.put("status", String.valueOf(msubscribeStatus));
        params.put("push_token", regId);
        params.put("boardId", String.valueOf(mBoard.getId()));

        NotificationJob job = new NotificationJob(getRequestUrl(R.string.url_setting_subscribe_notification), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void unRegisterNotification(String notify) {
        showLoadingBar();

        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("type", notify);
        params.put("boardId", String.valueOf(mBoard.getId()));

        NotificationJob job = new NotificationJob(getRequestUrl(R.string.url_setting_unsubscribe_notification), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void searchMessageBoard() {
        Log.e(TAG, "*** searchMessageBoard");

        showLoadingBar();
        mListEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // A new search resets the result count and page to 1. The "More" variants keep
        // mSearchPageNum, so any paging advance has to happen elsewhere.
        mSearchCount = 0;
        mSearchPageNum = 1;

        String keyword = searchWord;
        Map<String, String> params = new HashMap<>();
        params.put("myTopic", filter.getMyTopic());
        params.put("unRead", filter.getUnRead());
        params.put("tagToMe", filter.getTagToMe());
        params.put("assignToMe", filter.getAssignToMe());
        params.put("relateToMe", filter.getRelateToMe());
        // The request key is spelled alaramTopic while its value comes from getAlarmToMe. Keep the
        // key exactly as written.
        params.put("alaramTopic", filter.getAlarmToMe());
        params.put("importance", filter.getImportance());
        params.put("schedule", filter.getSchedule());
        params.put("temporary", filter.getTemporary());
        params.put("privateYN", filter.getPrivateYN());
        params.put("member", filter.getMemberString());
        params.put("taskStatus", filter.getTaskStatus());
        params.put("workReport", filter.getWorkReport());
        params.put("recent", filter.getRecent());
        params.put("bizTopic", filter.getBizTopic());

        params.put("token", (isMemoMode()) ? getDfToken() : getToken());
        params.put("id", String.valueOf(mBoard.getId()));
        params.put("keyword", keyword);
        params.put("refreshYN", "N");
        params.put("pageNum", String.valueOf(mSearchPageNum));
        // Only the first search page sends targetList. The "More" requests repeat every filter but
        // omit it.
        params.put("targetList", getTargerMembers());
        params.put("memoYN", (isMemoMode()) ? "Y" : "N");

        TopicSearchJob job = new TopicSearchJob(getRequestUrl(R.string.url_msgboard_topic_search, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);


    }

    private void searchMessageBoardMore() {
        Log.e(TAG, "*** searchMessageBoardMore");

        showLoadingBar();

        String keyword = searchWord;
        Map<String, String> params = new HashMap<>();
        params.put("myTopic", filter.getMyTopic());
        params.put("unRead", filter.getUnRead());
        params.put("tagToMe", filter.getTagToMe());
        params.put("assignToMe", filter.getAssignToMe());
        params.put("relateToMe", filter.getRelateToMe());
        params.put("alaramTopic", filter.getAlarmToMe());
        params.put("importance", filter.getImportance());
        params.put("schedule", filter.getSchedule());
        params.put("temporary", filter.getTemporary());
        params.put("privateYN", filter.getPrivateYN());
        params.put("member", filter.getMemberString());
        params.put("bizTopic", filter.getBizTopic());
        params.put("taskStatus", filter.getTaskStatus());
        params.put("workReport", filter.getWorkReport());
        params.put("recent", filter.getRecent());

        params.put("token", (isMemoMode()) ? getDfToken() : getToken());
        params.put("id", String.valueOf(mBoard.getId()));
        params.put("keyword", keyword);
        params.put("refreshYN", mRefreshYN ? "Y" : "N");
        params.put("pageNum", String.valueOf(mSearchPageNum));
        params.put("memoYN", (isMemoMode()) ? "Y" : "N");

        TopicSearchJob job = new TopicSearchJob(getRequestUrl(R.string.url_msgboard_topic_search, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);


    }

    /**
     * Home search is not scoped to a board. It sends no id and uses the home search URL.
     */
    private void searchHomeMessageBoard() {
        Log.e(TAG, "*** searchHomeMessageBoard");
        mListEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mSearchCount = 0;
        mSearchPageNum = 1;


        String keyword = searchWord;
        Map<String, String> params = new HashMap<>();
        params.put("myTopic", filter.getMyTopic());
        params.put("unRead", filter.getUnRead());
        params.put("tagToMe", filter.getTagToMe());
        params.put("assignToMe", filter.getAssignToMe());
        params.put("relateToMe", filter.getRelateToMe());
        params.put("alaramTopic", filter.getAlarmToMe());
        params.put("importance", filter.getImportance());
        params.put("schedule", filter.getSchedule());
        params.put("temporary", filter.getTemporary());
        params.put("privateYN", filter.getPrivateYN());
        params.put("member", filter.getMemberString());
        params.put("taskStatus", filter.getTaskStatus());
        params.put("workReport", filter.getWorkReport());
        params.put("recent", filter.getRecent());
        params.put("bizTopic", filter.getBizTopic());
        params.put("token", (isMemoMode()) ? getDfToken() : getToken());
        params.put("keyword", keyword);
        params.put("refreshYN", "N");
        params.put("pageNum", String.valueOf(mSearchPageNum));
        params.put("memoYN", (isMemoMode()) ? "Y" : "N");

        showLoadingBar();

        TopicSearchJob job = new TopicSearchJob(getRequestUrl(R.string.url_home_topic_search, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void searchHomeMessageBoardMore() {
        Log.e(TAG, "*** searchHomeMessageBoardMore");

        showLoadingBar();



        String keyword = searchWord;
        Map<String, String> params = new HashMap<>();
        params.put("myTopic", filter.getMyTopic());
        params.put("unRead", filter.getUnRead());
        params.put("tagToMe", filter.getTagToMe());
        params.put("assignToMe", filter.getAssignToMe());
        params.put("relateToMe", filter.getRelateToMe());
        params.put("alaramTopic", filter.getAlarmToMe());
        params.put("importance", filter.getImportance());
        params.put("schedule", filter.getSchedule());
        params.put("temporary", filter.getTemporary());
        params.put("privateYN", filter.getPrivateYN());
        params.put("member", filter.getMemberString());
        params.put("bizTopic", filter.getBizTopic());
        params.put("taskStatus", filter.getTaskStatus());
        params.put("workReport", filter.getWorkReport());
        params.put("recent", filter.getRecent());

        params.put("token", (isMemoMode()) ? getDfToken() : getToken());
        params.put("keyword", keyword);
        params.put("refreshYN", mRefreshYN ? "Y" : "N");
        params.put("pageNum", String.valueOf(mSearchPageNum));
        params.put("memoYN", (isMemoMode()) ? "Y" : "N");


        TopicSearchJob job = new TopicSearchJob(getRequestUrl(R.string.url_home_topic_search, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);


    }

    /**
     * This sends the topic to the thread-disconnect endpoint, keyed by topicId rather than id.
     */
    private void deleteThreadTopic(Topic topic) {

        Map<String, String> params = new HashMap<>();
        params.put("token", (isMemoMode()) ? getDfToken() : getToken());
        params.put("topicId", String.valueOf(topic.getId()));
        params.put("memoYN", (isMemoMode()) ? "Y" : "N");


        TopicDeleteJob job = new TopicDeleteJob(getRequestUrl(R.string.url_msgboard_topic_thread_diss_connect, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

    }

    public void setTopicUnread(Topic topic) {

        Map<String, String> params = new HashMap<>();
        params.put("token", (isMemoMode()) ? getDfToken() : getToken());
        params.put("id", String.valueOf(topic.getId()));

        GroupUnReadJob job = new GroupUnReadJob(getRequestUrl(R.string.url_group_topic_unread, isMemoMode()), params, false);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

    }

}
