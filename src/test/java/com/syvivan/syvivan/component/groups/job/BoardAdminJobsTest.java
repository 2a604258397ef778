/*
 * Exercises the board-management jobs against the test server, signed in as the seeded user
 * through BoardJobsTest.params. Four of the five tests first make a fresh board with newBoard, so
 * deleting and membership changes never touch a shared board; the all-read test uses the shared
 * General board. config runs a job inside a listener on BUS_CONFIG and returns the response of the
 * requested config type. Each test compares that response with what the screen expects, or parses
 * it with JSONParser into a response model. The refused leave is checked on BUS_EXCEPTION instead,
 * through an error code.
 */
package com.syvivan.syvivan.component.groups.job;

import static com.syvivan.syvivan.common.job.SignIn.url;
import static com.syvivan.syvivan.component.groups.job.BoardJobsTest.board;
import static com.syvivan.syvivan.component.groups.job.BoardJobsTest.loadBoards;
import static com.syvivan.syvivan.component.groups.job.BoardJobsTest.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.fragment.GroupFolderAddFragment;
import com.syvivan.syvivan.component.groups.model.GroupMemberListResponse;
import com.syvivan.syvivan.component.groups.model.TopicListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Managing a board: edit, delete, members (list, add, out), leader change and all-read, as the screens send them. */
@RunWith(RobolectricTestRunner.class)
public class BoardAdminJobsTest {
    /**
     * A second user who is added, removed or made leader. Pat never owns the boards made here.
     */
    private static final String PAT = "pat@example.com";

    /** Runs a job and returns the response of the EventConfig of the given type it posts on BUS_CONFIG. */
    static String config(int type, Runnable job) throws Exception {
        // The listener is opened before job.run(), so a reply posted during the run is not missed.
        // Try-with-resources closes the listener even when the wait for the reply throws.
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            job.run();
            return config.config(type).getResponse();
        }
    }

    /** GroupFolderAddFragment's GroupAddJob for a fresh board owned by the seeded user; its id. */
    public static int newBoard(String title) throws Exception {
        // The reply of type 4448 is parsed as a BaseResponse, and its redirectId is read as the
        // new board's id. Integer.parseInt throws, and so fails the caller's test, if the
        // redirectId is not a number.
        String reply = config(4448, new GroupAddJob(url(R.string.url_groups_add), params("title", title,
                "description", "", "id", "", "podType", "C", "topicOption", "1", "commentOption", "1", "taskOption", "0"),
                new GroupFolderAddFragment()));
        return Integer.parseInt(JSONParser.parse(reply, BaseResponse.class).getRedirectId());
    }

    /** GroupMemberListFragment's GroupMemberListJob (4122). */
    private static GroupMemberListResponse members(int boardId) throws Exception {
        // Parses the reply of type 4122 into a GroupMemberListResponse. Callers read both
        // getPeoples() and getAdminPeoples() from it.
        return JSONParser.parse(config(4122, new GroupMemberListJob(url(R.string.url_people_list),
                params("folderId", String.valueOf(boardId), "coworker", "N"))), GroupMemberListResponse.class);
    }

    private static boolean has(java.util.List<com.syvivan.syvivan.component.people.model.People> list, String email) {
        // A null list counts as not holding the email. The match is on the exact email text.
        return list != null && list.stream().anyMatch(p -> email.equals(p.getEmail()));
    }

    @Test
    public void deletedBoardLeavesTheList() throws Exception {
        int id = newBoard("Short lived");

        // GroupListFragment.showDeleteDialog: 4120 carries the board id the list then drops.
        assertEquals(String.valueOf(id), config(4120,
                new BoardDeleteJob(url(R.string.url_msgboard_delete_board), params("id", String.valueOf(id)))));
        // The board list is loaded again after the delete. noneMatch also passes on an empty list,
        // so this only proves the id is gone.
        assertTrue(loadBoards(params()).getItems().stream().noneMatch(b -> b.getId() == id));
    }

    @Test
    public void addedMemberIsListedAndLeavesAgain() throws Exception {
        int id = newBoard("Members");
        // Checking absence first shows that Pat's later presence comes from the add and not from
        // earlier state.
        assertFalse(has(members(id).getPeoples(), PAT));

        // addPeopleGroupMember: 4139 carries the screen's own notice text, not the server's.
        assertEquals("Pat joined", config(4139, new GroupMemberAddJob(url(R.string.url_people_member_add),
                params("folderId", String.valueOf(id), "id", PAT, "language", "en"), "Pat joined")));
        assertTrue(has(members(id).getPeoples(), PAT));

        // MemberOutJob: 4123 carries the folderId the list reloads.
        assertEquals(String.valueOf(id), config(4123, new MemberOutJob(url(R.string.url_groups_member_out),
                params("folderId", String.valueOf(id), "login_id", PAT))));
        assertFalse(has(members(id).getPeoples(), PAT));
    }

    @Test
    public void leaderChangeMakesTheMemberAnAdmin() throws Exception {
        int id = newBoard("Leaders");
        // Pat has to be a member before the leader change. The empty notice text of this add is
        // not checked.
        config(4139, new GroupMemberAddJob(url(R.string.url_people_member_add),
                params("folderId", String.valueOf(id), "id", PAT), ""));
        // PeoplePickerFragment in PickPeopleForLeaderChange mode offers the members (it sends invite=Y)
        GroupMemberListResponse picker = JSONParser.parse(config(4122, new GroupMemberListJob(url(R.string.url_people_list),
                params("folderId", String.valueOf(id), "appId", "com.syvivan.syvivan", "invite", "Y"))), GroupMemberListResponse.class);
        assertTrue(has(picker.getPeoples(), PAT));

        // GroupMemberListFragment.changeLeader (4125 carries the screen's notice text).
        assertEquals("Pat leads", config(4125, new LeaderChangeJob(url(R.string.url_group_admin_update),
                params("adminYN", "Y", "memberId", PAT, "boardId", String.valueOf(id), "manageUser", PAT), "Pat leads")));
        // After the change Pat must be in the admin list; the plain member list is not checked.
        assertTrue(has(members(id).getAdminPeoples(), PAT));
    }

    @Test
    public void leavingABoardOneIsNotInGoesToTheExceptionBus() throws Exception {
        int id = newBoard("Not Pat's");
        try (SignIn.Events errors = new SignIn.Events(EventBuses.BUS_EXCEPTION)) {
            // Pat was never added to this board, so the leave is refused. The job is run directly
            // because the refusal is read from BUS_EXCEPTION and not through config.
            new MemberOutJob(url(R.string.url_groups_member_out), params("folderId", String.valueOf(id), "login_id", PAT)).run();

            assertEquals(10, errors.errorCode());
        }
    }

    @Test
    public void allReadMarksTheBoardsTopicsRead() throws Exception {
        // General is shared with other tests, so its first page may hold topics made elsewhere.
        int boardId = board("General").getId();
        TopicListResponse before = JSONParser.parse(config(4113, new ToplicListJob(url(R.string.url_msgboard_topic_list),
                BoardJobsTest.firstPage(boardId))), TopicListResponse.class);
        // get(0) throws if General's first page has no topics.
        int topicId = before.getItems().get(0).getId();
        // GroupUnReadJob is run on that topic before the all-read, so the final check covers a
        // topic this test changed.
        config(4251, new GroupUnReadJob(url(R.string.url_group_topic_unread), params("id", String.valueOf(topicId)), false));

        // NavigationContextMenu's GroupAllReadJob (4250).
        config(4250, new GroupAllReadJob(url(R.string.url_group_topic_allread), params("boardId", String.valueOf(boardId))));

        TopicListResponse after = JSONParser.parse(config(4113, new ToplicListJob(url(R.string.url_msgboard_topic_list),
                BoardJobsTest.firstPage(boardId))), TopicListResponse.class);
        // allMatch is also true for an empty page, and readYn must be exactly "Y".
        assertTrue(after.getItems().stream().allMatch(t -> "Y".equals(t.getReadYn())));
    }
}
