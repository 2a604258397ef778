/*
 * Runs the people lookups that list screens and pickers use, against StandInServer, and checks the
 * replies against the seed account. Each lookup runs through posted on the config bus, its reply
 * is chosen by config type and, through list, parsed as PeopleListResponse, and hasSeed then looks
 * for the seed email. welcomeTopicId finds the seeded topic that the reader and liker tests need.
 * Two tests take failures from the exception bus and check the server error codes 22 and 8. The
 * last test builds the likers screen and its adapter directly, with no server call.
 */
package com.syvivan.syvivan.component.people.job;

import static com.syvivan.syvivan.component.people.job.SeedLogin.config;
import static com.syvivan.syvivan.component.people.job.SeedLogin.first;
import static com.syvivan.syvivan.component.people.job.SeedLogin.params;
import static com.syvivan.syvivan.component.people.job.SeedLogin.posted;
import static com.syvivan.syvivan.component.people.job.SeedLogin.token;
import static com.syvivan.syvivan.component.people.job.SeedLogin.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.job.GroupLikeJob;
import com.syvivan.syvivan.component.groups.job.TopicSearchJob;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.TopicListResponse;
import com.syvivan.syvivan.component.people.adapter.CheckablePeopleListAdapter;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileLikeListFragment;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleDomain;
import com.syvivan.syvivan.component.people.model.PeopleDomainListResponse;
import com.syvivan.syvivan.component.people.model.PeopleListResponse;
import com.syvivan.syvivan.component.settings.fragment.SettingsHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.StandInServer;

/** The people lookups the list screens and pickers run (org chart, search, topic readers/likers, pod picker, domains). */
@RunWith(RobolectricTestRunner.class)
public class PeopleLookupJobsTest {

    /**
     * Scans the list in order and returns true on the first entry whose email equals the seed
     * email. An empty list, or entries with no email, give false.
     */
    private static boolean hasSeed(List<People> people) {
        for (People p : people) {
            if (StandInServer.SEED_EMAIL.equals(p.getEmail())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the job, takes the reply posted with the given config type, and parses it as a people
     * list. A wrong config type therefore fails inside config before any parsing.
     */
    private static PeopleListResponse list(int configType, Runnable job) {
        return JSONParser.parse(config(posted(EventBuses.BUS_CONFIG, job), configType).getResponse(), PeopleListResponse.class);
    }

    /** The seeded "Welcome" topic, found with the topic search the group screens run. */
    private static String welcomeTopicId() {
        // Searches the first page of topics for the keyword with memoYN set to N, and expects the
        // reply as config type 4117.
        String reply = config(posted(EventBuses.BUS_CONFIG, new TopicSearchJob(url(R.string.url_msgboard_topic_search),
                params("keyword", "Welcome", "pageNum", "1", "memoYN", "N"))), 4117).getResponse();
        // Only an exact title match counts; if several topics match, the first in reply order
        // wins.
        for (Topic t : JSONParser.parse(reply, TopicListResponse.class).getItems()) {
            if ("Welcome".equals(t.getTitle())) {
                return String.valueOf(t.getId());
            }
        }
        // The failure message carries the whole reply, so a missing seed topic shows what the
        // server returned.
        throw new AssertionError("no Welcome topic in " + reply);
    }

    @Test
    public void orgChartRootNamesTheCompanyAndListsItsPeople() {
        // PeopleOrganProfileListFragment.loadPeoples: id "" is the root; upperDept null marks the top
        PeopleListResponse root = list(4142, new PeopleListJob(url(R.string.url_people_organization_list), params("id", "")));

        // With the empty root id, the reply names the organization and has no upper department,
        // because nothing sits above the root.
        assertEquals("Example Station", root.getOrganization().getName());
        assertNull(root.getUpperDept());
        assertTrue(hasSeed(root.getPeoples()));
    }

    @Test
    public void searchFirstPageIs4161AndTheNextPageIs4207() {
        PeopleListResponse first = list(4161, new PeopleSearchListJob(url(R.string.url_people_list),
                params("searchKeyword", "sam", "pageNum", "1", "appId", "com.syvivan.syvivan")));
        assertTrue(hasSeed(first.getPeoples()));
        // The first search page must contain the seed and report no further pages.
        assertFalse(first.hasMore());

        PeopleListResponse next = list(4207, new PeopleSearchListJob(url(R.string.url_people_list),
                params("searchKeyword", "sam", "pageNum", "2", "appId", "com.syvivan.syvivan")));
        // A page past the end comes back as an empty list under config type 4207, not as an error.
        assertTrue(next.getPeoples().isEmpty());
    }

    @Test
    public void topicMembersListSplitsReadersFromNonReaders() {
        // PeopleProfileReceiveListFragment2 on a "C" board reads readList and nonReadList
        PeopleListResponse r = list(4142, new PeopleListJob(url(R.string.url_topic_people_list),
                params("id", welcomeTopicId(), "read", "Y", "pageNum", "1")));

        // The seed has read the Welcome topic, so it must appear in readList and be absent from
        // nonReadList.
        assertTrue(hasSeed(r.getReadList()));
        assertFalse(hasSeed(r.getNonReadList()));
        assertEquals("C", r.getBoard().getType());
    }

    @Test
    public void likersListFollowsTheLikeToggle() {
        String topic = welcomeTopicId();
        // Liking the topic (4220) must put the seed into the likers list, which is fetched with
        // the current token and the topic id.
        config(posted(EventBuses.BUS_CONFIG, new GroupLikeJob(url(R.string.url_groups_like),
                params("id", topic, "likeYN", "Y", "memoYN", "N"))), 4220);
        assertTrue(hasSeed(list(4142, new PeopleLikeListJob(url(R.string.url_topic_like_list),
                params("dfToken", token(), "id", topic))).getPeoples()));

        // Unliking afterwards must drop the seed again, so the test leaves the topic unliked.
        config(posted(EventBuses.BUS_CONFIG, new GroupLikeJob(url(R.string.url_groups_like),
                params("id", topic, "likeYN", "N", "memoYN", "N"))), 4220);
        assertFalse(hasSeed(list(4142, new PeopleLikeListJob(url(R.string.url_topic_like_list),
                params("dfToken", token(), "id", topic))).getPeoples()));
    }

    @Test
    public void podPickerOffersOnlyNonMembersAndAnUnknownPodIsCode22() {
        // The seed creates a fresh pod with an empty groupId. The pod id is read from the reply
        // tree, as in the talk-group test.
        String created = config(posted(EventBuses.BUS_CONFIG, new PeopleCreateTalkGroupJob(url(R.string.url_people_create_talk_group),
                params("title", "Picker pod", "groupId", "", "appId", "com.syvivan.syvivan"))), 4147).getResponse();
        String podId = JSONParser.parse(created, JsonObject.class).getAsJsonObject("board").get("id").getAsString();

        // OrgPeopleListFragment's people tab: folderId = pod, page 1, no keyword → 4143
        assertFalse(hasSeed(list(4143, new PeopleSelectJob(url(R.string.url_people_select),
                params("folderId", podId, "pageNum", "1"))).getPeoples()));

        // The folder id 999999 is used as one the server does not hold. Instead of a list reply,
        // the request fails on the exception bus with error code 22.
        List<Object> errors = posted(EventBuses.BUS_EXCEPTION, new PeopleSelectJob(url(R.string.url_people_select),
                params("folderId", "999999", "pageNum", "1")));
        assertEquals(22, first(errors, BaseExceptionEvent.class).getException().getErrorCode());
    }

    @Test
    public void domainPickerListsTheStationDomain() {
        String reply = config(posted(EventBuses.BUS_CONFIG,
                new PeopleDomainListJob(url(R.string.url_people_domain_list), params())), 4144).getResponse();
        boolean found = false;
        // The loop uses |= so it scans every domain and the result does not depend on where the
        // match sits.
        for (PeopleDomain d : JSONParser.parse(reply, PeopleDomainListResponse.class).getDomainList()) {
            found |= "example.com".equals(d.getDomain());
        }
        assertTrue(found);
    }

    @Test
    public void removingYourselfFromAGroupIsRefusedWithoutToastOrReload() {
        // the slide "delete" sends People.getMemberId(); the server refuses to drop the caller (code 8)
        List<Object> configs = posted(EventBuses.BUS_CONFIG, () -> {
            // The seed's own email is sent as the memberId to remove, and the server refuses with
            // error code 8.
            List<Object> errors = posted(EventBuses.BUS_EXCEPTION, new PeopleGroupMemberDeleteJob(url(R.string.url_people_member_delete),
                    params("memberId", StandInServer.SEED_EMAIL)));
            assertEquals(8, first(errors, BaseExceptionEvent.class).getException().getErrorCode());
        });
        // While that refusal is handled, nothing posted on the config bus may be a toast payload
        // or a 4141 config event.
        for (Object e : configs) {
            assertFalse(e instanceof com.syvivan.syvivan.common.model.ToastPayload);
            assertFalse(e instanceof EventBuses.EventConfig && ((EventBuses.EventConfig) e).getConfigType() == 4141);
        }
    }

    /** The likers list's fast-scroll index: "B" finds Bob past a liker who has no display name. */
    @Test
    public void likersIndexFindsALetterPastAPersonWithoutAName() throws Exception {
        PeopleProfileLikeListFragment screen = new PeopleProfileLikeListFragment();
        // The fragment is opened through SettingsHost before the adapter is built, because the
        // adapter takes the fragment as its first argument.
        SettingsHost.open(screen, PeopleProfileLikeListFragment.TAG);
        People bob = new People();
        bob.setDisplayName("Bob");
        // The nameless People comes first, at position 0, so the index lookup has to pass over a
        // person with no display name to reach Bob.
        CheckablePeopleListAdapter likers = new CheckablePeopleListAdapter(screen, new ArrayList<>(Arrays.asList(new People(), bob)), 0);
        // Section 1 must resolve to position 1, Bob's index, without failing on the nameless entry
        // before it.
        assertEquals(1, likers.getPositionForSection(1));
    }
}
