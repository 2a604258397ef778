/*
 * Runs the people-component jobs under Robolectric against StandInServer, starting each one the
 * way the people screens do and checking what comes back. Each test builds a job from a URL string
 * resource and a parameter list, runs it through posted on a bus, and reads the result. Config-bus
 * replies are picked out by config type with config and then parsed with JSONParser, while
 * component-bus results are taken as typed objects with first. Several tests change server state
 * (favourites, status, invites, talk groups) and read it back with a later job, so the order of
 * calls inside each test matters.
 */
package com.syvivan.syvivan.component.people.job;

import static com.syvivan.syvivan.component.people.job.SeedLogin.config;
import static com.syvivan.syvivan.component.people.job.SeedLogin.first;
import static com.syvivan.syvivan.component.people.job.SeedLogin.params;
import static com.syvivan.syvivan.component.people.job.SeedLogin.posted;
import static com.syvivan.syvivan.component.people.job.SeedLogin.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.BoardResponse;
import com.syvivan.syvivan.component.groups.job.BoardListJob;
import com.syvivan.syvivan.component.groups.job.GroupMemberListJob;
import com.syvivan.syvivan.component.groups.model.GroupMemberListResponse;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleListResponse;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.StandInServer;

/** The people jobs as the people screens start them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

    /**
     * Parses a people-list reply with PeopleListResponse and collects every person's email in list
     * order, keeping duplicates, so tests can check membership by email alone.
     */
    private static List<String> emails(String listReply) {
        List<String> emails = new ArrayList<>();
        for (People p : JSONParser.parse(listReply, PeopleListResponse.class).getPeoples()) {
            emails.add(p.getEmail());
        }
        return emails;
    }

    /**
     * Loads the seed user's own profile from url_profile_detail with the detail-call flag set, and
     * returns the first People object posted on the components bus.
     */
    private static People ownProfile() {
        ProfileDetailJob job = new ProfileDetailJob(url(R.string.url_profile_detail), params("loginId", StandInServer.SEED_EMAIL));
        job.setDetailCall(true);
        return first(posted(EventBuses.BUS_COMPONENTS, job), People.class);
    }

    @Test
    public void peopleListFirstPageIs4142AndALaterPageIs4206() {
        // The first page is requested without a pageNum and must come back under config type 4142,
        // with the seed user among the listed emails.
        String first = config(posted(EventBuses.BUS_CONFIG,
                new PeopleListJob(url(R.string.url_people_list), params("appId", "com.syvivan.syvivan"))), 4142).getResponse();
        assertTrue(emails(first).contains(StandInServer.SEED_EMAIL));

        // Adding pageNum 2 must switch the reply to config type 4206; only that type is checked
        // here, not the page's contents.
        config(posted(EventBuses.BUS_CONFIG,
                new PeopleListJob(url(R.string.url_people_list), params("appId", "com.syvivan.syvivan", "pageNum", "2"))), 4206);
    }

    @Test
    public void ownProfileDetailIsPostedAsPeople() {
        People me = ownProfile();

        assertNotNull(me);
        // The profile is matched on the seed email and on the first name the server holds for that
        // seed account.
        assertEquals(StandInServer.SEED_EMAIL, me.getEmail());
        assertEquals("Sam", me.getFirstName());
    }

    @Test
    public void unknownProfileEndsTheDetailScreenAndReportsTheServerCode() {
        // This uses url_people_detail, not the url_profile_detail that ownProfile uses, with a
        // login id the server does not know.
        ProfileDetailJob job = new ProfileDetailJob(url(R.string.url_people_detail), params("loginId", "nobody@example.com"));
        job.setDetailCall(true);
        List<Object> exceptions = new ArrayList<>();
        // The nested posted calls gather exception-bus events inside one job run, while the outer
        // call gathers the config-bus events from that same run, so both lists describe a single
        // request.
        List<Object> configs = posted(EventBuses.BUS_CONFIG, () -> exceptions.addAll(posted(EventBuses.BUS_EXCEPTION, job)));

        // The failed lookup still posts a 4390 config event, and its exception carries the
        // server's error code 13.
        config(configs, 4390);
        assertEquals(13, first(exceptions, BaseExceptionEvent.class).getException().getErrorCode());
    }

    @Test
    public void invitedOutsiderIsListedAsInvitedInThePod() {
        // The first board in the groups list serves as the pod, so the server must hold at least
        // one board or get(0) throws.
        String pod = String.valueOf(first(posted(EventBuses.BUS_COMPONENTS, new BoardListJob(url(R.string.url_groups_list), params())),
                BoardResponse.class).getItems().get(0).getId());
        // nanoTime makes the invitee address unique on every run, so an invite left over from an
        // earlier run in the same server cannot satisfy the final check.
        String email = "guest" + System.nanoTime() + "@other.example";

        // PeopleInvateFragment.invite (4244), then the pod's member list (GroupMemberListFragment) shows the invitee
        config(posted(EventBuses.BUS_CONFIG, new InviteOuterUserJob(url(R.string.url_people_invite_outer_user),
                params("groupId", pod, "email", email, "appId", "com.syvivan.syvivan"))), 4244);
        // The pod's member list is fetched by folderId through GroupMemberListJob, expected as
        // config type 4122, and parsed as GroupMemberListResponse.
        GroupMemberListResponse members = JSONParser.parse(config(posted(EventBuses.BUS_CONFIG, new GroupMemberListJob(
                url(R.string.url_people_list), params("folderId", pod))), 4122).getResponse(), GroupMemberListResponse.class);
        assertTrue(members.getInvitedPeoples().stream().anyMatch(p -> email.equals(p.getEmail())));
    }

    @Test
    public void favouriteAddShowsInTheListAndDeleteRemovesIt() {
        // The favourite calls take the member id from the seed's own profile, so the user
        // favourites themself.
        String memberId = ownProfile().getId();

        config(posted(EventBuses.BUS_CONFIG,
                new PeopleFavoriteAddJob(url(R.string.url_profile_favourite_add), params("member_id", memberId))), 4163);
        String listed = config(posted(EventBuses.BUS_CONFIG,
                new PeopleFavoriteListJob(url(R.string.url_people_favourite_list), params("appId", "com.syvivan.syvivan"))), 4164).getResponse();
        // After the add (4163), the favourite list (4164) must include the seed email.
        assertTrue(emails(listed).contains(StandInServer.SEED_EMAIL));

        config(posted(EventBuses.BUS_CONFIG,
                new PeopleFavoriteDeleteJob(url(R.string.url_profile_favourite_delete), params("member_id", memberId))), 6516);
        String after = config(posted(EventBuses.BUS_CONFIG,
                new PeopleFavoriteListJob(url(R.string.url_people_favourite_list), params("appId", "com.syvivan.syvivan"))), 4164).getResponse();
        // After the delete (6516), the same list request must no longer contain the seed.
        assertFalse(emails(after).contains(StandInServer.SEED_EMAIL));
    }

    @Test
    public void statusSetIsReadBackInTheProfile() {
        config(posted(EventBuses.BUS_CONFIG,
                new PeopleProfileStatusJob(url(R.string.url_profile_status_set), params("status", "offline"))), 4212);
        // Each status set (4212) is checked by reloading the profile rather than by reading the
        // set reply.
        assertEquals("offline", ownProfile().getStatus());

        // Switching back to online shows that the change goes both ways and leaves the seed online
        // at the end.
        config(posted(EventBuses.BUS_CONFIG,
                new PeopleProfileStatusJob(url(R.string.url_profile_status_set), params("status", "online"))), 4212);
        assertEquals("online", ownProfile().getStatus());
    }

    @Test
    public void talkGroupFromAGroupThenSameMembersCheckPasses30On() {
        // An empty groupId creates a standalone talk group. Its id is read from the board object
        // in the reply.
        String created = config(posted(EventBuses.BUS_CONFIG, new PeopleCreateTalkGroupJob(url(R.string.url_people_create_talk_group),
                params("title", "Talk A", "groupId", "", "appId", "com.syvivan.syvivan"))), 4147).getResponse();
        // read as a tree: PeopleCreateGroupResponse does not parse while Board.taskOption is boolean and the reply says 0
        String groupId = JSONParser.parse(created, JsonObject.class).getAsJsonObject("board").get("id").getAsString();
        // The second talk group is created from the first group's id, which gives the same-members
        // check something to match.
        config(posted(EventBuses.BUS_CONFIG, new PeopleCreateTalkGroupJob(url(R.string.url_people_create_talk_group),
                params("title", "Talk B", "groupId", groupId, "appId", "com.syvivan.syvivan"))), 4147);

        // code 30 (a talk group with these members exists) is a normal 4148 reply, not an exception
        String same = config(posted(EventBuses.BUS_CONFIG, new PeopleSameBoardExistJob(url(R.string.url_people_same_board_exist),
                params("groupId", groupId))), 4148).getResponse();
        // The check reads the result code through BaseResponse and does not need the full reply
        // model.
        assertEquals(30, JSONParser.parse(same, BaseResponse.class).getResultCode());
    }
}
