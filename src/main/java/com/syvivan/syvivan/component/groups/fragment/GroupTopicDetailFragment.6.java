package com.syvivan.syvivan.component.groups.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageButton;
import androidx.recyclerview.widget.RecyclerView;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.SoundPoolManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.WellKnownFolderName;
import com.syvivan.syvivan.component.filestorage.job.EmoticonListJob;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardDetailAdapter;
import com.syvivan.syvivan.component.groups.job.CommentDeleteJob;
import com.syvivan.syvivan.component.groups.job.CommentEnableJob;
import com.syvivan.syvivan.component.groups.job.CommentJob;
import com.syvivan.syvivan.component.groups.job.CommentRestoreJob;
import com.syvivan.syvivan.component.groups.job.CommentSingleJob;
import com.syvivan.syvivan.component.groups.job.GroupFavoriteJob;
import com.syvivan.syvivan.component.groups.job.GroupGoodJob;
import com.syvivan.syvivan.component.groups.job.GroupLikeJob;
import com.syvivan.syvivan.component.groups.job.TopicDeleteJob;
import com.syvivan.syvivan.component.groups.job.TopicDetailJob;
import com.syvivan.syvivan.component.groups.job.TopicDetailSingleJob;
import com.syvivan.syvivan.component.groups.job.WorkflowStatusJob;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.notification.NotificationPayload;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupTopicDetailFragment extends BaseFragment {

    public static final String TAG;

    private RecyclerView mRecyclerView;
    private MessageBoardDetailAdapter mAdapter;

    private Topic mTopic;
    private Board mBoard;
    private boolean workflowDisable;

    private boolean mDefaultBoard;
    private String mBoardTitle = "";
    private Board mBoardInfo = new Board();
    private boolean mHomeBoard = false;
    /**
     * This stays at -1 until setBoardId is called.
     */
    private int mFolderBoardId = -1;
    private int mCommentLid;

    private boolean runWigetChk = false;
    private ImageButton messageSendBtn;

    private boolean isLoadingbarVisible = false;


    public void setWorkflowImage() {

        if (workflowDisable)
            this.messageSendBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_i_ic_workflow_disable : R.drawable.i_ic_workflow_disable);
        else
            this.messageSendBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_i_ic_workflow_normal : R.drawable.i_ic_workflow_normal);

        // The type check runs after the workflow image is set, so boards of type "A" or "S" always
        // end up with the send selector, whatever workflowDisable says.
        if ("A".equalsIgnoreCase(this.mBoardInfo.getType()) || "S".equalsIgnoreCase(this.mBoardInfo.getType())) {
            this.messageSendBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_comment_send : R.drawable.button_selector_comment_send);
        }

    }

    public void isTopicIDCheck(String str) {
        // Any match such as "no123" or "NO7" sets the flag. Input with no match at all passes
        // false. The full string, not the matched part, is always handed on as the search text.
        Matcher matcher = Pattern.compile("([n,N][o,O])(\\d+)").matcher(str);
        boolean isTopicIDChk = false;
        while (matcher.find()) {
            Matcher m = Pattern.compile("([n,N][o,O])(\\d+)").matcher(matcher.group().trim());
            if (m.find()) {
                Log.e(TAG, "isTopicIDCheck: \"### HashTag TopicID = " + matcher.group().trim());
                isTopicIDChk = true;
            } else {
                // 토픽 ID가 아닌 해시태그를 만나면 판정을 초기화한다.
                Log.e(TAG, "isTopicIDCheck: \"@@@ HashTag = " + matcher.group().trim());
                isTopicIDChk = false;
            }
        }
        // This is always called, match or not. Only the topic-ID flag depends on the pattern.
        showTopicListFragment(str, isTopicIDChk);
    }

    public void showTopicListFragment(String mTopicListHashTagSearch, boolean mTopicIDChk) {
        GroupTopicListFragment mGroupTopicListFragment = new GroupTopicListFragment();

        // 토픽리스트 검색은 앞에 #을 추가해서 검색한다.
        mGroupTopicListFragment.setHashTagSearch("#" + mTopicListHashTagSearch);

        // A null board forces the non-home path, so setBoard(mBoard) is never called with null.
        // This overwrites mHomeBoard for later calls as well.
        if (mBoard == null)
            mHomeBoard = false;

        if (mHomeBoard) {
            mGroupTopicListFragment.setBoard(mBoard);
        } else {
            // 홈 검색 모드에서는 보드 정보를 넘긴다.
            if (isHomeSearchMode()) {
                mGroupTopicListFragment.setBoard(mBoardInfo);
            }
        }
        if (isMemoMode()) mGroupTopicListFragment.setMemoMode(true);
        // The board info is passed in every mode, even when setBoard was skipped above.
        mGroupTopicListFragment.setMBoardInfo(mBoardInfo);


        addFragment(mGroupTopicListFragment, GroupTopicListFragment.TAG);
    }


    public void setTopic(Topic topic, boolean runWigetChk) {
        mTopic = topic;
        // The "ALL" board title is shown as empty. A null topic throws here before any field is
        // set.
        if ("ALL".equals(topic.getBoardTitle())) {
            mBoardTitle = "";
        } else {
            mBoardTitle = topic.getBoardTitle();
        }
        mDefaultBoard = topic.isDefaultBoard();
        this.runWigetChk = runWigetChk;
    }

    public void setHomeFrom(boolean homeBoard) {
        mHomeBoard = homeBoard;
    }

    public void setBoardId(int folderBoardId) {
        mFolderBoardId = folderBoardId;
    }


    /**
     *  파일보관함 - 파일서비스 (이모티콘패키지 리스트 조회)
     *  성공시 EmoticonListJob.java 작업
     */
    private void loadEmoticonList(String packageId){

        showLoadingBar();

        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();

        // Add Parameter ( 이모티콘패키지 조회 요청 파라미터 추가 )
        params.put("token", getToken());
        // The package id is passed as given. Null is stored in the map without a check.
        params.put("packageID", packageId);


        // setting url
        String servletURL = getRequestUrl(R.string.url_emoticon_list);

        // 요청 Json 작업객체 생성
        EmoticonListJob job = new EmoticonListJob(servletURL, params);
        // Job 실행
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     *  작업흐름 조회
     *  성공시 WorkflowStatusJob.java 작업
     */
    private void loadWorkflowList(){

        // The loading bar is shown before the request is queued, whether or not the network check
        // lets it run.
        showLoadingBar();

        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();

        // Add Parameter ( 작업흐름 조회 요청 파라미터 추가 )
        params.put("token", getDfToken());
        // The package name is URI-encoded because it goes out as the MLKey value. getActivity()
        // must be non-null, so this only works while the fragment is attached.
        params.put("MLKey", Uri.encode( getActivity().getPackageName()));

        // setting url
        String servletURL = getRequestDfUrl(R.string.url_task_workflow);

        // 요청 Json 작업객체 생성
        WorkflowStatusJob job = new WorkflowStatusJob(servletURL, params);
        // Job 실행
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }



    /**
     * 즐겨찾기 등록
     *
     * @param topicId
     */
    public void groupFavoriteAdd(int topicId) {

        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();
        // Add Parameter
        params.put("token", getToken());  // 로그인시 서버에서 생성한 token 값
        params.put("id", String.valueOf(topicId)); // 토픽 id

        // Add and delete build the same parameters and use the same job type. Only the URL
        // resource differs.
        String servletURL = getRequestUrl(R.string.url_groups_favorite_add);

        GroupFavoriteJob job = new GroupFavoriteJob(servletURL, params);
        // Job 실행
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

    }

    /**
     * 즐겨찾기 해제
     *
     * @param topicId
     */
    public void groupFavoriteDelete(int topicId) {
        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();
        // Add Parameter
        params.put("token", getToken());  // 로그인시 서버에서 생성한 token 값
        params.put("id", String.valueOf(topicId)); // 토픽 id

        String servletURL = getRequestUrl(R.string.url_groups_favorite_delete);

        GroupFavoriteJob job = new GroupFavoriteJob(servletURL, params);
        // Job 실행
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

    }

    /**
     * 토픽 상세 보기
     */
    public void loadTopicDetail() {
        // Without a topic there is no id to send, so nothing is requested and no loading bar
        // appears.
        if (mTopic == null) return;

        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();
        // Add Parameter
        params.put("token", isMemoMode() ? getDfToken() : getToken());  // 로그인시 서버에서 생성한 token 값
        params.put("id", String.valueOf(mTopic.getId())); // 토픽 id
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        // When the flag is set, the loading bar is taken to be already showing and is not shown
        // again. The flag is then cleared, so the next load shows the bar as usual.
        if (!isLoadingbarVisible) showLoadingBar();
        isLoadingbarVisible = false;

        // setting url
        String servletURL = getRequestUrl(R.string.url_msgboard_topic_view, isMemoMode());

        // 요청 Json 작업객체 생성
        TopicDetailJob topicDetailJob = new TopicDetailJob(servletURL, params);
        // Job 실행
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), topicDetailJob);
    }

    /**
     * 토픽 상세 보기
     * 단일 토픽 호출
     */
    public void loadSingleTopicDetail() {
        // This sends the same URL and parameters as loadTopicDetail, but through a different job
        // and without showing the loading bar.
        if (mTopic == null) return;

        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();
        // Add Parameter
        params.put("token", isMemoMode() ? getDfToken() : getToken());  // 로그인시 서버에서 생성한 token 값
        params.put("id", String.valueOf(mTopic.getId())); // 토픽 id
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        // setting url
        String servletURL = getRequestUrl(R.string.url_msgboard_topic_view, isMemoMode());

        // 요청 Json 작업객체 생성
        TopicDetailSingleJob topicDetailSingleJob = new TopicDetailSingleJob(servletURL, params);
        // Job 실행
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), topicDetailSingleJob);
    }

    /**
     * 알림의 댓글 id로 리스트에서 댓글 한건 삭제
     */
    public void delSingleComment(NotificationPayload notification) {
        // The topic check comes first. With no adapter yet, the notification is ignored.
        if (mTopic == null) return;

        if (mAdapter != null) {
            // The notification's comment id must be numeric. Otherwise parseInt throws before the
            // adapter is touched.
            mAdapter.setDelSingleComment(Integer.parseInt(notification.getCommentId()));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 알림의 댓글 id로 단일 코멘트 호출
     */
    public void loadSingleCommentList(NotificationPayload notification) {
        if (mTopic == null) return;

        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();
        // Add Parameter
        params.put("token", isMemoMode() ? getDfToken() : getToken());  // 로그인시 서버에서 생성한 token 값
        // The id goes through as the raw string from the notification, with no parsing.
        params.put("id", notification.getCommentId());

        // setting url
        String servletURL = getRequestUrl(R.string.url_msgboard_commnent_detail, isMemoMode());

        // 요청 Json 작업객체 생성
        CommentSingleJob commentSingleJob = new CommentSingleJob(servletURL, params);
        // Job 실행
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), commentSingleJob);
    }


    /**
     * 댓글 메시보드 리스트 로딩.. 처음
     */
    public void loadCommentList() {
        if (mTopic == null) return;

        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();
        // Add Parameter
        params.put("token", isMemoMode() ? getDfToken() : getToken());  // 로그인시 서버에서 생성한 token 값
        params.put("id", String.valueOf(mTopic.getId())); // 토픽 id
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        showLoadingBar();

        // setting url
        String servletURL = getRequestUrl(R.string.url_msgboard_commnent_list, isMemoMode());

        // 요청 Json 작업객체 생성
        CommentJob commentJob = new CommentJob(servletURL, params);
        // Job 실행
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), commentJob);
    }

    /**
     * loc_num으로 이전 리스트 더보기 호출
     */
    public void CommentMore(String loc_num) {
        if (mTopic == null) return;

        // The paging point is stored before the request is sent. A non-numeric loc_num throws
        // NumberFormatException here and no request goes out.
        mCommentLid = Integer.parseInt(loc_num);

        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();
        // Add Parameter
        params.put("token", isMemoMode() ? getDfToken() : getToken());  // 로그인시 서버에서 생성한 token 값
        params.put("id", String.valueOf(mTopic.getId())); // 토픽 id
        // Sending "lid" is the only difference from loadCommentList. It asks the same list URL for
        // the earlier page.
        params.put("lid", loc_num); // locnum
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        showLoadingBar();

        // setting url
        String servletURL = getRequestUrl(R.string.url_msgboard_commnent_list, isMemoMode());

        // 요청 Json 작업객체 생성
        CommentJob commentJob = new CommentJob(servletURL, params);
        // Job 실행
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), commentJob);
    }


    private void enableComment(final String commentId) {
        showAlertConfirmDialog(getLocalizedString("alert_confirm_global_delete"), getLocalizedString("btn_done"), getLocalizedString("btn_cancel"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {

                    // Parameter 설정
                    Map<String, String> params = new HashMap<String, String>();
                    // Add Parameter
                    params.put("token", isMemoMode() ? getDfToken() : getToken());  // 로그인시 서버에서 생성한 token 값
                    params.put("id", commentId);
                    params.put("memoYN", isMemoMode() ? "Y" : "N");
                    // This uses the same delete URL as deleteComment. Only forceYN differs: "N"
                    // here, "Y" for the permanent delete.
                    params.put("forceYN", "N");

                    showLoadingBar();

                    // setting url
                    String servletURL = getRequestUrl(R.string.url_msgboard_commnent_delete, isMemoMode());

                    // 요청 Json 작업객체 생성
                    CommentEnableJob commentJob = new CommentEnableJob(servletURL, params);
                    // Job 실행
                    JobRunner.runIfConnectedToNetwork(getApplicationContext(), commentJob);
                }

            }

        });
    }

    private void restoreComment(final String commentId) {
        showAlertConfirmDialog(getLocalizedString("txt_comment_restore_confirm", "댓글을 복구하시겠습니까?"), getLocalizedString("cm_yes"), getLocalizedString("cm_no"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {

                    // Parameter 설정
                    Map<String, String> params = new HashMap<String, String>();
                    // Add Parameter
                    params.put("token", isMemoMode() ? getDfToken() : getToken());  // 로그인시 서버에서 생성한 token 값
                    // Restore sends no memoYN and shows no loading bar. Memo mode only changes the
                    // token and URL choice.
                    params.put("id", commentId);

                    // setting url
                    String servletURL = getRequestUrl(R.string.url_msgboard_commnent_restore, isMemoMode());

                    // 요청 Json 작업객체 생성
                    CommentRestoreJob commentJob = new CommentRestoreJob(servletURL, params);
                    // Job 실행
                    JobRunner.runIfConnectedToNetwork(getApplicationContext(), commentJob);
                }

            }

        });
    }


    private void deleteComment(final String commentId) {
        showAlertConfirmDialog(getLocalizedString("txt_comment_del_forever_confirm", "댓글을 완전 삭제하시겠습니까?"), getLocalizedString("btn_done"), getLocalizedString("btn_cancel"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {

                    // Parameter 설정
                    Map<String, String> params = new HashMap<String, String>();
                    // Add Parameter
                    params.put("token", isMemoMode() ? getDfToken() : getToken());  // 로그인시 서버에서 생성한 token 값
                    params.put("id", commentId);
                    params.put("memoYN", isMemoMode() ? "Y" : "N");
                    // "Y" marks the forced delete. enableComment sends "N" to the same endpoint.
                    params.put("forceYN", "Y");

                    showLoadingBar();

                    // setting url
                    String servletURL = getRequestUrl(R.string.url_msgboard_commnent_delete, isMemoMode());

                    // 요청 Json 작업객체 생성
                    CommentDeleteJob commentJob = new CommentDeleteJob(servletURL, params);
                    // Job 실행
                    JobRunner.runIfConnectedToNetwork(getApplicationContext(), commentJob);
                }

            }

        });
    }

    /**
     * 스레드 댓글삭제
     *
     * @param comment
     */
    private void deleteThreadComment(Comment comment) {

        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();
        // Add Parameter
        params.put("token", isMemoMode() ? getDfToken() : getToken());
        // The key is "commentId" here, not "id" as in the other comment requests.
        params.put("commentId", "" + comment.getId());
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        showLoadingBar();

        // setting url
        String servletURL = getRequestUrl(R.string.url_msgboard_topic_thread_diss_connect, isMemoMode());

        // 요청 Json 작업객체 생성
        CommentDeleteJob commentJob = new CommentDeleteJob(servletURL, params);
        // Job 실행
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), commentJob);
    }

    /**
     * 좋아요 하기
     *
     * @param topicId
     * @param likeYn
     */
    public void likeTopicJob(int topicId, String likeYn) {
        SoundPoolManager.getInstance(getApplicationContext()).PalySiundPool(1);

        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();
        // Add Parameter_좋아요 등록 파라미터 추가
        params.put("token", isMemoMode() ? getDfToken() : getToken());  // 로그인시 서버에서 생성한 token 값
        params.put("id", "" + topicId);
        params.put("likeYN", likeYn);
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        // 좋아요 Job 실행
        JobRunner.run(new GroupLikeJob(getRequestUrl(R.string.url_groups_like, isMemoMode()), params));
    }

    /**
     * GOOD!
     *
     * @param topicId
     * @param goodYn
     */
    public void goodTopicJob(int topicId, String goodYn) {
        SoundPoolManager.getInstance(getApplicationContext()).PalySiundPool(1);

        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();
        // Add Parameter_GOOD 등록 파라미터 추가
        params.put("token", isMemoMode() ? getDfToken() : getToken());  // 로그인시 서버에서 생성한 token 값
        params.put("id", "" + topicId);
        params.put("goodYN", goodYn);
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        // GOOD Job 실행
        JobRunner.run(new GroupGoodJob(getRequestUrl(R.string.url_groups_good, isMemoMode()), params));
    }

    private void editComment(Comment comment) {
        // Board comes from getMBoard(), not mBoard as in editTopic. Both must be non-null, or the
        // getId calls below throw.
        Board board = getMBoard();
        GroupTopicAddFragment groupTopicAddFragment = new GroupTopicAddFragment();
        groupTopicAddFragment.setTargetFragment(GroupTopicDetailFragment.this, 0);
        groupTopicAddFragment.setComment(mTopic.getId(), comment, MessageBoardAction.CommentEdit);
        groupTopicAddFragment.setMemoMode(isMemoMode());
        groupTopicAddFragment.setBoardId(board.getId());
        // Memo mode sends an empty group type instead of the board info type.
        groupTopicAddFragment.setGroupType(isMemoMode() ? "" : mBoardInfo.getType());

        if (WellKnownFolderName.ALL == board.getDefaultFolderName()) {
            groupTopicAddFragment.setIsAll(true);
        } else {
            groupTopicAddFragment.setIsAll(false);
        }

        // Only board id 0 with publicViewUpdateYN of exactly "N" opens the editor as public. A
        // null publicViewUpdateYN throws here.
        if (board.getId() == 0 && mTopic.getPublicViewUpdateYN().equals("N")) {
            groupTopicAddFragment.setIsPublic(true);
        } else {
            // Every other case gets a group built from the board id and the current user name.
            PeopleGroup currentGroup = new PeopleGroup();
            currentGroup.setId("" + board.getId());
            currentGroup.setLoginId(getUserName());

            groupTopicAddFragment.setCurrentGroup(currentGroup);
            groupTopicAddFragment.setIsPublic(false);
        }

        addFragment(groupTopicAddFragment, GroupTopicAddFragment.TAG);
    }

    private void editTopic(Topic topic) {
        GroupTopicAddFragment groupTopicAddFragment = new GroupTopicAddFragment();
        groupTopicAddFragment.setTargetFragment(GroupTopicDetailFragment.this, 0);
        groupTopicAddFragment.setTopic(topic, MessageBoardAction.TopicEdit);
        groupTopicAddFragment.setMemoMode(isMemoMode());
        // mBoard must be set before editing a topic. A null board throws here.
        groupTopicAddFragment.setBoardId(mBoard.getId());
        groupTopicAddFragment.setGroupType(isMemoMode() ? "" : mBoardInfo.getType());

        if (WellKnownFolderName.ALL == mBoard.getDefaultFolderName()) {
            groupTopicAddFragment.setIsAll(true);
        } else {
            groupTopicAddFragment.setIsAll(false);
        }

        // This follows the same public rule as editComment, using the topic's flag and mBoard's
        // id.
        if (mBoard.getId() == 0 && topic.getPublicViewUpdateYN().equals("N")) {
            groupTopicAddFragment.setIsPublic(true);
        } else {
            PeopleGroup currentGroup = new PeopleGroup();
            currentGroup.setId("" + mBoard.getId());
            currentGroup.setLoginId(getUserName());

            groupTopicAddFragment.setCurrentGroup(currentGroup);
            groupTopicAddFragment.setIsPublic(false);
        }

        addFragment(groupTopicAddFragment, GroupTopicAddFragment.TAG);
    }

    private void deleteTopic(final Topic topic) {
        showAlertConfirmDialog(getLocalizedString("alert_delete_original_conversation"), getLocalizedString("btn_done"), getLocalizedString("btn_cancel"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Parameter 설정
                    Map<String, String> params = new HashMap<String, String>();
                    // Add Parameter
                    params.put("token", isMemoMode() ? getDfToken() : getToken());  // 로그인시 서버에서 생성한 token 값
                    params.put("id", String.valueOf(topic.getId()));
                    params.put("memoYN", isMemoMode() ? "Y" : "N");
                    // Topic delete is always forced and shows no loading bar before the request.
                    params.put("forceYN", "Y");

                    // 토픽삭제 요청 Json 작업객체 생성
                    TopicDeleteJob topicDeleteJob = new TopicDeleteJob(getRequestUrl(R.string.url_msgboard_topic_delete, isMemoMode()), params);
                    // Job 실행
                    JobRunner.runIfConnectedToNetwork(getApplicationContext(), topicDeleteJob);
                }

            }

        });
    }

    public void setListSelection(final int selection) {
        // Posting defers the scroll until the RecyclerView has processed its pending work.
        // mRecyclerView must already be set.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.smoothScrollToPosition(selection);
            }
        });
    }
}
