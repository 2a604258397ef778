package com.syvivan.syvivan.component.groups.job;

import static com.syvivan.syvivan.common.job.SignIn.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.fragment.GroupFolderAddFragment;
import com.syvivan.syvivan.component.groups.model.BoardResponse;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.TopicListResponse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Boards (pods): the list, adding one, and the topic list of a board, as the groups screens send them. */
@RunWith(RobolectricTestRunner.class)
public class BoardJobsTest {
    private static String token;

    /** The seeded user's token (signed in once) and memoYN=N, as every groups request carries, plus the given pairs. */
    static Map<String, String> params(String... keyValues) throws Exception {
        if (token == null) {
            token = SignIn.token();
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("memoYN", "N");
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    static BoardResponse loadBoards(Map<String, String> params) throws Exception {
        try (SignIn.Events comp = new SignIn.Events(EventBuses.BUS_COMPONENTS)) {
            new BoardListJob(url(R.string.url_groups_list), params).run();
            return comp.await(BoardResponse.class);
        }
    }

    public static Board board(String title) throws Exception {
        // a BoardResponse that screens of other tests still post may arrive first: ask again
        for (int attempt = 0; attempt < 3; attempt++) {
            for (Board b : loadBoards(params()).getItems()) {
                if (b.getTitle().equals(title)) {
                    return b;
                }
            }
        }
        throw new AssertionError("no board " + title);
    }

    /** GroupTopicListFragment.loadTopicList's request for the first page of a board. */
    static Map<String, String> firstPage(int boardId) throws Exception {
        return params("id", String.valueOf(boardId), "refreshYN", "N", "pageNum", "1", "language", "en");
    }

    @Test
    public void boardListHoldsTheSeededBoard() throws Exception {
        assertEquals(MessageBoardAction.LoadBoardList, loadBoards(params()).getAction());
        assertTrue(board("General").getId() > 0);
        // A "lid" (GroupListFragment.loadMore) marks the reply as a following page.
        assertEquals(MessageBoardAction.LoadMoreBoardList, loadBoards(params("lid", "")).getAction());
    }

    @Test
    public void addedBoardComesBackInTheList() throws Exception {
        Map<String, String> params = params("title", "Release team", "description", "Plans", "id", "",
                "podType", "C", "topicOption", "1", "commentOption", "1", "taskOption", "0");
        BaseResponse added;
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            new GroupAddJob(url(R.string.url_groups_add), params, new GroupFolderAddFragment()).run();
            added = JSONParser.parse(config.config(4448).getResponse(), BaseResponse.class);
        }

        // GroupFolderAddFragment (4448) opens the new board by redirectId; msg carries the pod type sent.
        assertEquals("C", added.getMsg());
        assertEquals(Integer.parseInt(added.getRedirectId()), board("Release team").getId());
    }

    @Test
    public void topicListOfTheSeededBoard() throws Exception {
        int id = board("General").getId();
        Map<String, String> params = firstPage(id);
        TopicListResponse topics;
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            new ToplicListJob(url(R.string.url_msgboard_topic_list), params).run();
            topics = JSONParser.parse(config.config(4113).getResponse(), TopicListResponse.class);
        }

        assertEquals(id, topics.getBoardId());
        assertEquals("General", topics.getBoardInfo().getTitle());
        // other tests post to General too: the seeded topic is on one of the pages (GroupTopicListFragment.loadMore)
        boolean welcome = topics.getItems().stream().anyMatch(t -> t.getMessage().startsWith("Welcome to the station"));
        for (int page = 2; !welcome && topics.hasMore(); page++) {
            Map<String, String> next = firstPage(id); // the connector takes the token out of the map it sent
            next.put("pageNum", String.valueOf(page));
            try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
                new ToplicListJob(url(R.string.url_msgboard_topic_list), next).run();
                topics = JSONParser.parse(config.config(4115).getResponse(), TopicListResponse.class);
            }
            welcome = topics.getItems().stream().anyMatch(t -> t.getMessage().startsWith("Welcome to the station"));
        }
        assertTrue(welcome);
    }

    @Test
    public void topicListOfAMissingBoardSendsItsCodeToTheScreen() throws Exception {
        Map<String, String> params = firstPage(987654);
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            new ToplicListJob(url(R.string.url_msgboard_topic_list), params).run();

            // 22 (no such board) reaches GroupTopicListFragment as 4114, which falls back to the default board.
            assertEquals("22", config.config(4114).getResponse());
        }
    }

    @Test
    public void rejectedTokenGoesToTheExceptionBusWithItsCode() throws Exception {
        Map<String, String> params = params();
        params.put("token", "stale-token");
        try (SignIn.Events errors = new SignIn.Events(EventBuses.BUS_EXCEPTION)) {
            new BoardListJob(url(R.string.url_groups_list), params).run();

            assertEquals(4, errors.errorCode());
        }
    }
}
