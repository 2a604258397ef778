/*
 * Runs the home screen's server jobs, both directly and through the signed-in Home screen, and
 * asserts on what each job posts. Most tests find the seeded welcome topic with welcomeTopic() and
 * act on its id. Tests that like it or set a reminder undo that in a finally block, because all
 * tests share one server and the token SeedSession caches. Direct runs go through
 * SeedSession.Events.run and pick the posted event by config type or class. UI tests drive an
 * AppHost and read the top fragment tag from BaseActivity.
 */
package com.syvivan.syvivan.component.home.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListFragment;
import com.syvivan.syvivan.component.groups.job.BoardListJob;
import com.syvivan.syvivan.component.groups.model.BoardResponse;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.component.home.model.FlexInfoRespone;
import com.syvivan.syvivan.component.home.model.HomeGroupsResponse;
import com.syvivan.syvivan.component.home.model.ReminderDelPayload;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileLikeListFragment2;
import com.syvivan.syvivan.component.widget.job.TopicCountJop;
import com.syvivan.syvivan.component.widget.model.TopicCountResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home screen jobs: StationHomeFragment timeline, like + row refresh, reminders; BaseActivity pod order and DM policy. */
@RunWith(RobolectricTestRunner.class)
public class HomeTopicJobsTest {

    /**
     * Builds a request map from alternating keys and values and, unlike SeedSession.params, adds
     * no token; callers pass it themselves, which lets a test send a bad one. An odd number of
     * arguments throws ArrayIndexOutOfBoundsException at kv[i + 1]. A repeated key keeps its last
     * value, so params("id", "1", "id", "2") sends id 2.
     */
    static Map<String, String> params(String... kv) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return p;
    }

    /**
     * Fetches one timeline page with changeFlag A; the star filter further down uses L instead.
     * The caller chooses which config type the page must post, because page 1 and later pages
     * differ.
     */
    private static SeedSession.Events timeline(String token, String pageNum) {
        return SeedSession.Events.run(EventBuses.BUS_CONFIG, new HomeListMessageBoardJob(
                SeedSession.url(R.string.url_home_dashboard_group_new),
                params("token", token, "changeFlag", "A", "pageNum", pageNum)));
    }

    /** The seeded "Welcome" topic as the home timeline lists it (on a later page once other tests have posted). */
    public static Topic welcomeTopic() throws Exception {
        String reply = "";
        // Scans pages 1 to 49, but a page with no topics ends the search early. So if the topic is
        // absent from three full pages, four requests are made before the failure.
        for (int page = 1; page < 50; page++) {
            // Page 1 must post 4170 and any later page 4239; if the expected type is missing,
            // config() fails the test right here.
            reply = timeline(SeedSession.token(), String.valueOf(page)).config(page == 1 ? 4170 : 4239).getResponse();
            List<? extends Topic> topics = JSONParser.parse(reply, HomeGroupsResponse.class).getTopicCreatedToday();
            for (Topic t : topics) {
                // The first topic whose message starts with the seeded greeting wins, so a later
                // copy on another page is never reached.
                if (t.getMessage().startsWith("Welcome to the station")) {
                    return t;
                }
            }
            if (topics.isEmpty()) {
                break;
            }
        }
        // The message includes the last page's raw reply to show what the server listed. The
        // return after fail is never reached, because fail throws.
        fail("no Welcome topic on the home timeline: " + reply);
        return null;
    }

    @Test
    public void firstPageIs4170WithShownTopicsAndLaterPagesAre4239() throws Exception {
        // Besides the page types, the seeded topic must be listed with delete status 2.
        assertEquals(2, welcomeTopic().getDeleteStatus());
        timeline(SeedSession.token(), "2").config(4239);
    }

    @Test
    public void timelineWithAStaleTokenPosts4171() {
        // A token the server does not know must make page 1 post 4171 instead of 4170.
        timeline("no-such-token", "1").config(4171);
    }

    @Test
    public void likeThenRowRefreshShowsTheLike() throws Exception {
        String id = String.valueOf(welcomeTopic().getId());
        // The like must be acknowledged as 4222 before the row refresh reads it back.
        SeedSession.Events.run(EventBuses.BUS_CONFIG, new HomeLikeJob(SeedSession.url(R.string.url_groups_like),
                params("token", SeedSession.token(), "id", id, "likeYN", "Y"))).config(4222);
        try {
            assertEquals("Y", likeYN(id));
        } finally {
            like(id, "N");
        }
    }

    /** The topic's row as the single-row refresh reads it (HomeSingleTopicDetailJob): its likeYN. */
    private static String likeYN(String id) throws Exception {
        // Reads the row on BUS_COMPONENTS rather than BUS_CONFIG, requires config 4438, and sends
        // memoYN as N.
        String row = SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new HomeSingleTopicDetailJob(
                SeedSession.url(R.string.url_msgboard_topic_view_for_list),
                params("token", SeedSession.token(), "id", id, "memoYN", "N"))).config(4438).getResponse();
        return JSONParser.parse(row, TopicDetailResponse.class).getItem().getLikeYN();
    }

    private static void like(String id, String likeYN) throws Exception {
        // Runs the like job with no collector registered, so nothing it posts is checked. It is
        // used only to set up or restore state.
        new HomeLikeJob(SeedSession.url(R.string.url_groups_like), params("token", SeedSession.token(), "id", id, "likeYN", likeYN)).run();
    }

    /** The position of the Home row whose topic number reads "#id" (rows are drawn as the list scrolls to them). */
    private static int rowOf(AppHost host, Activity home, String id) throws Exception {
        RecyclerView list = home.findViewById(R.id.station_home_rvList);
        // Scrolls to each position and gives the looper 100 ms before asking for its holder,
        // because RecyclerView only has holders for rows it has laid out. A null holder is
        // skipped. For id 12, the row matches when its topic id text reads #12.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            host.settle(100);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && ("#" + id).equals(((TextView) row.itemView.findViewById(R.id.msg_board_topic_id_text)).getText().toString())) {
                return i;
            }
        }
        fail("#" + id + " is not on Home");
        return -1;
    }

    /** A Home row's star, pressed where a finger finds it: the like reaches the server. */
    @Test
    public void starOnAHomeRowLikesItsTopic() throws Exception {
        String id = String.valueOf(welcomeTopic().getId());
        AppHost host = new AppHost(false, null);
        Activity home = SignIn.home(host);
        try {
            host.tapin(home, "station_home_rvList", rowOf(host, home, id), "home_list_item_like");
            // Polls the like from the server every 200 ms for up to 10 seconds rather than reading
            // it once, so a request still running after the tap does not fail the test. The
            // assertion below then reports the last value if time ran out.
            for (long end = System.currentTimeMillis() + 10000; !"Y".equals(likeYN(id)) && System.currentTimeMillis() < end; ) {
                host.settle(200);
            }
            assertEquals("Y", likeYN(id));
        } finally {
            like(id, "N");
        }
    }

    /** A starred topic's Home row: its like count opens who starred it, its comment count the topic. */
    @Test
    public void homeRowsCountsOpenTheLikersAndTheTopic() throws Exception {
        String id = String.valueOf(welcomeTopic().getId());
        // Likes the topic first so its row has a like count to tap; the finally block undoes it.
        like(id, "Y");
        try {
            AppHost host = new AppHost(false, null);
            Activity home = SignIn.home(host);
            int row = rowOf(host, home, id);
            host.tapin(home, "station_home_rvList", row, "home_list_item_txt_like_count");
            assertEquals(PeopleProfileLikeListFragment2.TAG, BaseActivity.peekTopFragment());
            // Going back returns to Home, so the second tap lands on the same row position.
            host.back(home);
            host.tapin(home, "station_home_rvList", row, "home_list_item_txt_comment_count");
            assertEquals(GroupTopicDetailFragment.TAG, BaseActivity.peekTopFragment());
        } finally {
            like(id, "N");
        }
    }

    /** A Home row's topic: the detail's title, the pod's name, opens that pod's topic list. */
    @Test
    public void podNameOnATopicOpenedFromHomeOpensThePodsList() throws Exception {
        Topic welcome = welcomeTopic();
        AppHost host = new AppHost(false, null);
        BaseActivity home = (BaseActivity) SignIn.home(host);
        // host.item opens the row's topic, whose action bar title is its pod. The pod list opened
        // from that title must be for the same board id as the topic's.
        host.item(home, "station_home_rvList", rowOf(host, home, String.valueOf(welcome.getId())));
        host.click(home, "action_bar_title");
        assertEquals(GroupTopicListFragment.TAG, BaseActivity.peekTopFragment());
        assertEquals(welcome.getBoard().getId(), ((GroupTopicListFragment) home.lastFragment()).getBoard().getId());
    }

    /** A tap on a topic's text in that pod's list opens its detail (the single tap lands on the UI thread). */
    @Test
    public void topicTextInThePodsListFromADetailsTitleOpensItsDetail() throws Exception {
        AppHost host = new AppHost(false, null);
        BaseActivity home = (BaseActivity) SignIn.home(host);
        host.item(home, "station_home_rvList", rowOf(host, home, String.valueOf(welcomeTopic().getId())));
        host.click(home, "action_bar_title");
        // Taps the seeded topic's text in the pod list. The 1.5 s settle lets the opened detail
        // become the top fragment before the check.
        host.text(home, "Hello from Pat.", false);
        host.settle(1500);
        assertEquals(GroupTopicDetailFragment.TAG, BaseActivity.peekTopFragment());
    }

    @Test
    public void starredFilterShowsOnlyStarredTopics() throws Exception {
        String id = String.valueOf(welcomeTopic().getId());
        like(id, "Y");
        try {
            // StationHomeFragment's star filter (fab_right_fam_star) asks for changeFlag L
            String reply = SeedSession.Events.run(EventBuses.BUS_CONFIG, new HomeListMessageBoardJob(
                    SeedSession.url(R.string.url_home_dashboard_group_new),
                    params("token", SeedSession.token(), "changeFlag", "L", "pageNum", "1"))).config(4170).getResponse();
            // The starred page must contain the liked topic and no topic whose likeYN is anything
            // other than Y.
            List<HomeGroupsResponse.HomeConversationItem> starred = JSONParser.parse(reply, HomeGroupsResponse.class).getTopicCreatedToday();
            assertTrue(starred.stream().anyMatch(t -> String.valueOf(t.getId()).equals(id)));
            assertTrue(starred.stream().allMatch(t -> "Y".equals(t.getLikeYN())));
        } finally {
            like(id, "N");
        }
    }

    @Test
    public void reorderedFavouritePodsComeBackInTheSavedOrder() throws Exception {
        List<Integer> before = favouriteIds();
        // With fewer than two favourites, reversing changes nothing, so the test would prove no
        // reordering.
        assertTrue("the seed has two favourite pods", before.size() >= 2);
        List<Integer> reversed = new ArrayList<>(before);
        Collections.reverse(reversed);
        try {
            // BaseActivity.sortWorkspacePost, then the drawer's favourites (loadFavoriteGroups)
            new BoardOrderJob(SeedSession.url(R.string.url_groups_order), params("token", SeedSession.token(),
                    "order", reversed.stream().map(String::valueOf).collect(Collectors.joining("::")))).run();
            // The order is sent as ids joined by ::, so favourites [3, 7] are saved as 7::3. The
            // drawer's favourites must then come back as [7, 3].
            assertEquals(reversed, favouriteIds());
        } finally {
            // The original order is saved back even when the assertion fails, so later tests see
            // the seeded order.
            new BoardOrderJob(SeedSession.url(R.string.url_groups_order), params("token", SeedSession.token(),
                    "order", before.stream().map(String::valueOf).collect(Collectors.joining("::")))).run();
        }
    }

    private static List<Integer> favouriteIds() throws Exception {
        return favourites(SeedSession.url(R.string.url_groups_list), SeedSession.EMAIL, Board::getId);
    }

    /**
     * Lists a user's favourite pods from the given list URL, using that user's cached or newly
     * fetched token. Each Board is mapped through field, keeping the server's order. The
     * BoardResponse must be posted on BUS_COMPONENTS, or first() fails.
     */
    private static <T> List<T> favourites(String url, String email, Function<Board, T> field) throws Exception {
        BoardResponse favourites = SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new BoardListJob(
                url, params("token", SeedSession.token(email), "type", "favorite"))).first(BoardResponse.class);
        return favourites.getItems().stream().map(field).collect(Collectors.toList());
    }

    /**
     * After the door to Second Station the drawer's favourites and Home ask its server: none of Sam's pods of this station;
     * its own pods to its own user (Dana).
     */
    @Test
    public void anotherStationAnswersNoneOfThisStationsPods() throws Exception {
        // The second station is the same server under the /joins path. Its URLs are formatted with
        // that base and connector type java, just as SeedSession.url does for the first station.
        String second = AppHost.server().baseUrl() + "/joins";
        String secondPods = String.format(RuntimeEnvironment.getApplication().getString(R.string.url_groups_list), second, "java");
        List<Integer> here = favouriteIds();
        assertFalse(here.isEmpty());
        // Sent to the second station, the seeded user's token must list none of the first
        // station's favourite ids. That station's own user must see its own pods by title.
        assertTrue(Collections.disjoint(here, favourites(secondPods, SeedSession.EMAIL, Board::getId)));
        assertTrue(favourites(secondPods, "dana@second.example", Board::getTitle).containsAll(List.of("Second General", "Release feed")));
        String home = SeedSession.Events.run(EventBuses.BUS_CONFIG, new HomeListMessageBoardJob(String.format(
                RuntimeEnvironment.getApplication().getString(R.string.url_home_dashboard_group_new), second, "java"),
                params("token", SeedSession.token(), "changeFlag", "A", "pageNum", "1"))).config(4170).getResponse();
        int welcome = welcomeTopic().getId();
        // The first station's welcome topic id must not appear on the second station's first
        // timeline page.
        assertTrue(JSONParser.parse(home, HomeGroupsResponse.class).getTopicCreatedToday().stream().noneMatch(t -> t.getId() == welcome));
    }

    /** A reminder on this station's topic counts in this station's widget, not in another station's after the door. */
    @Test
    public void reminderCountsOnlyOnItsOwnStation() throws Exception {
        String id = String.valueOf(welcomeTopic().getId());
        new ReminderSetJob(SeedSession.url(R.string.url_topic_reminder_set),
                params("token", SeedSession.token(), "topicId", id, "schedule", "2030-01-15 09:30:00")).run();
        try {
            // After the reminder is set, this station's count must be above zero, while the same
            // token on the second station counts none.
            assertTrue(reminders(AppHost.server().baseUrl()) > 0);
            assertEquals(0, reminders(AppHost.server().baseUrl() + "/joins"));
        } finally {
            // Deleting the reminder in finally leaves none set, which the not-set deletion test
            // below relies on.
            new ReminderDelJob(SeedSession.url(R.string.url_topic_reminder_del), params("token", SeedSession.token(), "topicId", id)).run();
        }
    }

    /** The widget's reminder count (TopicCountJop) on the station of that server URL. */
    private static int reminders(String server) throws Exception {
        // Unlike SeedSession.url, the count URL is formatted with the server URL alone.
        String url = String.format(RuntimeEnvironment.getApplication().getString(R.string.url_topic_count), server);
        String reply = SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new TopicCountJop(url, params("token", SeedSession.token())))
                .config(4253).getResponse();
        // The widget's reminder figure is the alert count inside the reply's item counts.
        return JSONParser.parse(reply, TopicCountResponse.class).getItemsCount().getAlertCnt();
    }

    @Test
    public void reminderSetThenDeleteCarriesTheTopicId() throws Exception {
        String id = String.valueOf(welcomeTopic().getId());
        // Setting must post 4449 and deleting must post 4450. The delete reply must carry the same
        // topic id, as a string.
        SeedSession.Events.run(EventBuses.BUS_CONFIG, new ReminderSetJob(SeedSession.url(R.string.url_topic_reminder_set),
                params("token", SeedSession.token(), "topicId", id, "schedule", "2030-01-15 09:30:00"))).config(4449);

        String deleted = SeedSession.Events.run(EventBuses.BUS_CONFIG, new ReminderDelJob(
                SeedSession.url(R.string.url_topic_reminder_del),
                params("token", SeedSession.token(), "topicId", id))).config(4450).getResponse();

        assertEquals(id, JSONParser.parse(deleted, ReminderDelPayload.class).getTopicId());
    }

    @Test
    public void deletingAReminderThatIsNotSetReportsTheServerCode() throws Exception {
        String id = String.valueOf(welcomeTopic().getId());
        // With no reminder set for the topic, the delete posts a BaseExceptionEvent on
        // BUS_EXCEPTION whose error code must be 10. errorCode() fails if no such event was
        // posted.
        assertEquals(10, SeedSession.Events.run(EventBuses.BUS_CONFIG, new ReminderDelJob(
                SeedSession.url(R.string.url_topic_reminder_del),
                params("token", SeedSession.token(), "topicId", id))).errorCode());
    }

    @Test
    public void podOrderIsAcknowledgedAs4248OnTheComponentsBus() throws Exception {
        String boardId = String.valueOf(welcomeTopic().getBoard().getId());
        // An order holding a single board id must be acknowledged as 4248 on BUS_COMPONENTS rather
        // than BUS_CONFIG.
        SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new BoardOrderJob(SeedSession.url(R.string.url_groups_order),
                params("token", SeedSession.token(), "order", boardId))).config(4248);
    }

    @Test
    public void dmPolicyLookupPostsThePartnersStationAs4381() throws Exception {
        // Sends the seeded user's own email with the app package as appId and must post 4381. The
        // reply's channel company must be the expected station name.
        String reply = SeedSession.Events.run(EventBuses.BUS_CONFIG, new PlexInfoForDMJob(
                SeedSession.url(R.string.url_home_plexinfo_dm), params("token", SeedSession.token(), "email", SeedSession.EMAIL,
                        "appId", RuntimeEnvironment.getApplication().getPackageName()))).config(4381).getResponse();
        assertEquals("Example Station", JSONParser.parse(reply, FlexInfoRespone.class).getMChannel().getCompany());
    }
}
