/*
 * Holds shared helpers and tests for the people screens and pickers, run in a Robolectric host
 * against the app's server. signIn prepares a session and theme, settle pumps the main looper
 * until a condition holds or 60 s pass, texts collects shown text, and pick taps named rows in a
 * scrolling list. Server-side helpers (welcomeTopic, members, podTopics, ownProfile) post jobs on
 * a bus and parse the replies, so tests check both the screen and what the server then holds.
 * Tests that change shared server state, a like or a time zone, restore it in finally.
 */
package com.syvivan.syvivan.component.people.fragment;

import static com.syvivan.syvivan.component.people.job.SeedLogin.config;
import static com.syvivan.syvivan.component.people.job.SeedLogin.first;
import static com.syvivan.syvivan.component.people.job.SeedLogin.params;
import static com.syvivan.syvivan.component.people.job.SeedLogin.posted;
import static com.syvivan.syvivan.component.people.job.SeedLogin.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.job.ThemeJob;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.groups.fragment.GroupMemberListFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListThreadFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTaskStatusListFragment;
import com.syvivan.syvivan.component.groups.job.BoardAdminJobsTest;
import com.syvivan.syvivan.component.groups.job.BoardJobsTest;
import com.syvivan.syvivan.component.groups.job.CommentJob;
import com.syvivan.syvivan.component.groups.job.GroupLikeJob;
import com.syvivan.syvivan.component.groups.job.GroupMemberAddJob;
import com.syvivan.syvivan.component.groups.job.GroupMemberListJob;
import com.syvivan.syvivan.component.groups.job.ToplicListJob;
import com.syvivan.syvivan.component.groups.job.TopicSearchJob;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.TopicCommentResponse;
import com.syvivan.syvivan.component.groups.model.TopicListResponse;
import com.syvivan.syvivan.component.people.job.PeopleFavoriteAddJob;
import com.syvivan.syvivan.component.people.job.ProfileDetailJob;
import com.syvivan.syvivan.component.people.job.TimeZoneUpdateJob;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import com.syvivan.syvivan.component.settings.fragment.SettingsHost;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.server.StandInServer;

/** The people screens and pickers as the app opens them: lists shown, people picked, the screen that asked acts on them. */
@RunWith(RobolectricTestRunner.class)
public class PeopleScreensTest {

    /** Signed in, with the station's theme as the splash screen saves it (ThemeJob) and its connector type. */
    static void signIn() throws Exception {
        // The order is: sign in, run ThemeJob, then read the connector type from the ThemeManager
        // that ThemeJob was given to fill.
        SettingsHost.signIn();
        SyvivanApplicaiton app = (SyvivanApplicaiton) RuntimeEnvironment.getApplication();
        ThemeManager themes = new ThemeManager(app);
        // run() is called directly, so the job finishes on the test thread before the next line
        // reads the theme.
        new ThemeJob(app, url(R.string.url_init_info), params("width", "720", "height", "1280"), themes,
                PreferenceManager.getInstance(app), false).run();
        // as LoginActivity leaves it
        app.setConnectorType(themes.get().getConnectorType().toString());
    }

    /** Runs the main looper while the screens' jobs answer on their own threads, until done or 60 s (a busy machine). */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // The deadline is 60 s of wall time. The do-while runs at least one round even when done
        // already holds, and on timeout the method returns without failing, so callers assert on
        // the state afterwards.
        long end = System.currentTimeMillis() + 60000;
        do {
            // Each round advances the main looper's clock by 100 ms, running posts that are due,
            // then sleeps 20 ms of real time so job threads can deliver. A minute therefore takes
            // about 500 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /**
     * Presses the rows showing these names, as a finger does (rows listen on their content part), scrolling the list
     * to them (people other tests signed up are listed too).
     */
    static void pick(ListView list, int contentId, int nameId, String... names) {
        for (String name : names) {
            View hit = null;
            // Pages through the list by selecting a start row and stepping by one less than the
            // number of visible children, so each page overlaps the previous one by one row; with
            // 6 children the starts are 0, 5, 10. Math.max keeps the step at least 1 when one or
            // no child is visible, so the loop still ends at getCount.
            for (int top = 0; hit == null && top < list.getCount(); top += Math.max(1, list.getChildCount() - 1)) {
                list.setSelection(top);
                // 300 ms of looper time lets the list lay out its rows for the new selection
                // before they are read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                for (int i = 0; hit == null && i < list.getChildCount(); i++) {
                    TextView shown = list.getChildAt(i).findViewById(nameId);
                    // A row counts only if its name view exists, is shown and equals the name
                    // exactly; the first match ends both loops.
                    hit = shown != null && shown.isShown() && name.contentEquals(shown.getText()) ? list.getChildAt(i) : null;
                }
            }
            // A name that is still not found after the last page fails with "no row" and that
            // name.
            assertTrue("no row " + name, hit != null);
            hit.findViewById(contentId).performClick();
            // as a finger does: the next tap after the row's animation
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
    }

    /** The texts a screen shows under a view. */
    public static List<String> texts(View v, List<String> into) {
        // Only shown views with non-empty text count; EditText is a TextView, so text typed into
        // fields is collected too.
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            into.add(((TextView) v).getText().toString());
        }
        // Children are walked depth-first in order, so texts come out in view-tree order; into is
        // returned so that a caller can pass a new list inline.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    /** The seeded "Welcome" topic of the board General, as the topic list holds it. */
    static Topic welcomeTopic() {
        // Searches by keyword and reads the reply from the config bus. Other topics containing the
        // word may come back, so the title must equal Welcome exactly.
        String reply = config(posted(EventBuses.BUS_CONFIG, new TopicSearchJob(url(R.string.url_msgboard_topic_search),
                params("keyword", "Welcome", "pageNum", "1", "memoYN", "N"))), 4117).getResponse();
        for (Topic t : JSONParser.parse(reply, TopicListResponse.class).getItems()) {
            if ("Welcome".equals(t.getTitle())) {
                return t;
            }
        }
        // If no topic has that title, the test fails with the whole reply as the message.
        throw new AssertionError("no Welcome topic in " + reply);
    }

    /** A pod's member list as the topic list's members button opens it, once it shows the name. */
    static BaseActivity openMembers(String podId, String shown) throws Exception {
        // Only the id is set on the PeopleGroup handed to the fragment.
        PeopleGroup pod = new PeopleGroup();
        pod.setId(podId);
        GroupMemberListFragment members = new GroupMemberListFragment();
        members.setCurrentGroup(pod);
        BaseActivity home = SettingsHost.open(members, GroupMemberListFragment.TAG);
        // The wait is on the text, not on the fragment, because the list fills after its job
        // replies; callers assert on the list themselves.
        settle(() -> texts(home.findViewById(R.id.people_profile_list), new ArrayList<>()).contains(shown));
        return home;
    }

    /** The pod's members as the server holds them (4122): the leaders, or the other members. */
    static List<String> members(String podId, boolean leaders) {
        List<String> emails = new ArrayList<>();
        // The reply is parsed as a plain JsonObject and one of two arrays is read: adminPeoples
        // for leaders and peoples for the rest. Each element's email string is collected.
        for (com.google.gson.JsonElement p : JSONParser.parse(config(posted(EventBuses.BUS_CONFIG, new GroupMemberListJob(
                url(R.string.url_people_list), params("folderId", podId))), 4122).getResponse(), JsonObject.class)
                .getAsJsonArray(leaders ? "adminPeoples" : "peoples")) {
            emails.add(p.getAsJsonObject().get("email").getAsString());
        }
        return emails;
    }

    /**
     * Reads the mail the app started. The next started activity is a chooser whose EXTRA_INTENT is
     * the mail; that mail must be ACTION_SENDTO, and its EXTRA_EMAIL recipients are returned.
     * getNextStartedActivity removes the intent it returns, so a second call sees the next one.
     */
    static String[] mailedTo() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        return mail.getStringArrayExtra(Intent.EXTRA_EMAIL);
    }

    @Test
    public void favouritesPickerListsTheStarredAndMailsThePicked() throws Exception {
        signIn();
        // Each email's internal id is looked up through the profile detail first, because the
        // favourite add takes member_id, not an email.
        for (String email : new String[]{"pat@example.com", "kim@multi.example"}) {
            ProfileDetailJob detail = new ProfileDetailJob(url(R.string.url_profile_detail), params("loginId", email));
            detail.setDetailCall(true);
            String id = first(posted(EventBuses.BUS_COMPONENTS, detail), People.class).getId();
            config(posted(EventBuses.BUS_CONFIG, new PeopleFavoriteAddJob(url(R.string.url_profile_favourite_add),
                    params("member_id", id))), 4163);
        }

        // The favourites screen opens only after both adds, so its first load holds both people.
        BaseActivity home = SettingsHost.open(new PeopleFavsProfileListFragment(), PeopleFavsProfileListFragment.TAG);
        home.findViewById(R.id.bottom_fab_right_send_mail).performClick();
        settle(() -> home.findViewById(R.id.contact_list) != null && ((ListView) home.findViewById(R.id.contact_list)).getCount() > 2);
        ListView list = home.findViewById(R.id.contact_list);

        // A zero height would mean no rows are laid out, so pick could never find the names.
        assertTrue("the picker's list has room for its rows", list.getHeight() > 0);
        pick(list, R.id.contact_content, R.id.contact_name, "Pat Peer", "Kim Home");
        home.findViewById(R.id.action_save).performClick();
        // Idling the looper runs the save's posted work, so the mail intent has started before
        // mailedTo reads it.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> to = java.util.Arrays.asList(mailedTo());
        // Exactly two recipients are allowed, and they must be the two picked emails; a third
        // recipient fails.
        assertTrue(to.toString(), to.size() == 2 && to.contains("pat@example.com") && to.contains("kim@multi.example"));
    }

    /** The favourites' people button on an organisation station opens the organisation list under its own tag. */
    @Test
    public void favouritesPeopleButtonStacksTheOrganisationListUnderItsOwnTag() throws Exception {
        signIn();
        BaseActivity home = SettingsHost.open(new PeopleFavsProfileListFragment(), PeopleFavsProfileListFragment.TAG);
        home.findViewById(R.id.action_bar_action_people).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The check is on the tag at the top of the fragment stack, not on the fragment class,
        // because the test is about the tag the list was pushed under.
        assertEquals(PeopleOrganProfileListFragment.TAG, BaseActivity.mFragmentTags.peek());
    }

    @Test
    public void flatPeopleListShowsTheStationsPeople() throws Exception {
        BaseActivity home = SettingsHost.open(new PeopleProfileListFragment(), PeopleProfileListFragment.TAG);
        ListView list = ((SlidePullToRefreshListView) home.findViewById(R.id.people_profile_list)).getRefreshableView();
        // More than four rows are awaited before reading, so the named seeded people can be among
        // them.
        settle(() -> list.getCount() > 4);

        List<String> listed = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            // The instanceof guard collects only People rows, and those with an empty display name
            // are skipped.
            if (row instanceof People && !((People) row).getDisplayName().isEmpty()) listed.add(((People) row).getDisplayName());
        }
        assertTrue(listed.toString(), listed.containsAll(List.of("Pat Peer", "Sam Seed")));
        // and shown: the rows have room on the screen
        assertTrue(texts(list, new ArrayList<>()).contains(listed.get(0)));
    }

    /** On a station without an org chart, a chat's new message picks from the flat list, reached as a person goes. */
    @Test
    public void newMessageFromTheRoomsListOpensTheFlatList() throws Exception {
        AppHost host = new AppHost(false, null);
        Activity home = SignIn.home(host, "ann@open.example");
        // Each tap is followed by 2.5 s of settling so the next screen is up before its id is
        // clicked. The sender photo opens a profile, its send-message button opens a chat, then
        // come the rooms list and new message.
        host.click(home, "home_list_item_sender_image");
        host.settle(2500);
        host.click(home, "people_profile_send_message");
        host.settle(2500);
        host.click(home, "action_folers");
        host.settle(2500);
        host.click(home, "message_send");

        // The stack top and the shown name are awaited together, then asserted separately so that
        // a failure shows which one did not hold.
        settle(() -> PeopleProfileListFragment.TAG.equals(BaseActivity.mFragmentTags.peek())
                && texts(home.findViewById(R.id.people_profile_list), new ArrayList<>()).contains("Ben Open"));
        assertEquals(PeopleProfileListFragment.TAG, BaseActivity.mFragmentTags.peek());
        assertTrue(texts(home.findViewById(R.id.people_profile_list), new ArrayList<>()).contains("Ben Open"));
    }

    /** On a station whose theme has offlineYN "Y", a double tap on the drawer header's name switches the status. */
    @Test
    public void doubleTapOnTheDrawerHeaderTogglesOnlineAndOffline() throws Exception {
        AppHost host = new AppHost(false, null);
        BaseActivity home = (BaseActivity) SignIn.home(host, "ann@open.example");
        host.drawer(home, false);
        // Each status is awaited through home.getStatus before the next tap, so the second tap
        // starts from offline.
        host.doubletap(home, "navi_user_profile_parent");
        settle(() -> "offline".equals(home.getStatus())); // the server's answer, read back with the profile
        // The toast is read right after the first switch and must be the offline message.
        assertEquals("Profile status offline", ShadowToast.getTextOfLatestToast());
        host.doubletap(home, "navi_user_profile_parent");
        settle(() -> "online".equals(home.getStatus()));
        assertEquals("online", home.getStatus());
    }

    /** Signs in and opens the welcome topic's receivers list, once it shows Pat. */
    static BaseActivity openReceivers() throws Exception {
        signIn();
        PeopleProfileReceiveListFragment2 receivers = new PeopleProfileReceiveListFragment2();
        receivers.setTopic(welcomeTopic());
        // The fragment is opened under TAG_STACKABLE, and the wait is on a name so the list has
        // loaded before callers read it.
        BaseActivity home = SettingsHost.open(receivers, PeopleProfileReceiveListFragment2.TAG_STACKABLE);
        settle(() -> texts(home.findViewById(R.id.people_profile_list), new ArrayList<>()).contains("Pat Peer"));
        return home;
    }

    @Test
    public void topicReceiversListShowsWhoReadAndWhoDidNot() throws Exception {
        View list = openReceivers().findViewById(R.id.people_profile_list);
        List<String> shown = texts(list, new ArrayList<>());
        // Both seeded names must be shown; the test does not check which group each one falls
        // under.
        assertTrue(shown.toString(), shown.contains("Sam Seed") && shown.contains("Pat Peer"));
    }

    @Test
    public void boardMembersPickedForGroupMailAreMailed() throws Exception {
        signIn();
        // The board id comes from the seeded Welcome topic, so the member list shown is that
        // board's.
        BaseActivity home = openMembers(String.valueOf(welcomeTopic().getBoard().getId()), "Pat Peer");

        home.findViewById(R.id.bottom_fab_right_send_mail).performClick();
        settle(() -> home.findViewById(R.id.contact_list) != null && ((ListView) home.findViewById(R.id.contact_list)).getCount() > 1);
        pick(home.findViewById(R.id.contact_list), R.id.contact_content, R.id.contact_name, "Sam Seed", "Pat Peer");
        home.findViewById(R.id.action_save).performClick();
        // Idling lets the save start the mail chooser before mailedTo reads it.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> to = java.util.Arrays.asList(mailedTo());
        // The recipients must be exactly the emails of the two picked rows.
        assertTrue(to.toString(), to.size() == 2 && to.contains("pat@example.com") && to.contains(StandInServer.SEED_EMAIL));
    }

    @Test
    public void taskStatusTagsThePeoplePickedForIt() throws Exception {
        signIn();
        Topic topic = welcomeTopic();
        GroupTaskStatusListFragment statuses = new GroupTaskStatusListFragment();
        statuses.setTopic(topic);
        statuses.setBoardId(topic.getBoard().getId());
        BaseActivity home = SettingsHost.open(statuses, GroupTaskStatusListFragment.TAG);
        ListView steps = ((SlidePullToRefreshListView) home.findViewById(R.id.preset_list)).getRefreshableView();
        settle(() -> texts(steps, new ArrayList<>()).contains("Message request work"));
        // Rows are matched on their shown texts. The adapter position is the first visible
        // position plus the child index, because child indexes count from the top of the visible
        // window; with the first visible position at 3 and a match at child 1, position 4 is
        // clicked.
        for (int i = 0; i < steps.getChildCount(); i++) {
            if (texts(steps.getChildAt(i), new ArrayList<>()).contains("Message request work")) {
                int position = steps.getFirstVisiblePosition() + i;
                steps.performItemClick(steps.getChildAt(i), position, steps.getItemIdAtPosition(position));
            }
        }
        // Clicking the step opens the people picker that is awaited here.
        settle(() -> home.findViewById(R.id.contact_list) != null && ((ListView) home.findViewById(R.id.contact_list)).getCount() > 1);
        pick(home.findViewById(R.id.contact_list), R.id.contact_content, R.id.contact_name, "Sam Seed", "Pat Peer");
        home.findViewById(R.id.action_save).performClick();

        // the status comment goes to the server with both people tagged
        List<String> tagged = new ArrayList<>();
        // Each poll clears tagged and re-reads every comment, because settle calls the supplier
        // many times; polling stops once there are two or more tag ids.
        settle(() -> {
            tagged.clear();
            for (Comment c : first(posted(EventBuses.BUS_COMPONENTS, new CommentJob(url(R.string.url_msgboard_commnent_list),
                    params("id", String.valueOf(topic.getId())))), TopicCommentResponse.class).getItems()) {
                for (TagList t : c.getTagList()) {
                    tagged.add(t.getId());
                }
            }
            return tagged.size() >= 2;
        });
        // Tag ids are people's emails, and both picked people must be among them.
        assertTrue(tagged.toString(), tagged.contains("pat@example.com") && tagged.contains(StandInServer.SEED_EMAIL));
    }

    /** The pod's topics as the server lists them (ToplicListJob, 4113). */
    static List<Topic> podTopics(String podId) {
        return JSONParser.parse(config(posted(EventBuses.BUS_CONFIG, new ToplicListJob(url(R.string.url_msgboard_topic_list),
                params("id", podId, "memoYN", "N", "refreshYN", "N", "pageNum", "1", "language", "en"))), 4113).getResponse(),
                TopicListResponse.class).getItems();
    }

    /** A new pod of the seed user with these members, its topic list open as the left drawer's row opens it. */
    static GroupTopicListFragment podList(String title, String... members) throws Exception {
        signIn();
        String podId = String.valueOf(BoardAdminJobsTest.newBoard(title));
        // Each member is added on the server through GroupMemberAddJob before the list opens; none
        // are added when members is empty.
        for (String member : members) {
            config(posted(EventBuses.BUS_CONFIG, new GroupMemberAddJob(url(R.string.url_people_member_add),
                    params("folderId", podId, "id", member), "")), 4139);
        }
        GroupTopicListFragment topics = new GroupTopicListFragment();
        // The board is looked up by title, so the title passed must be the one newBoard created.
        topics.setBoard(BoardJobsTest.board(title));
        BaseActivity home = SettingsHost.open(topics, GroupTopicListFragment.TAG);
        // The menu button being shown marks the list as ready for the helpers that click it.
        settle(() -> home.findViewById(R.id.fab_expand_menu_button).isShown());
        return topics;
    }

    /** The topic list's members button (in its menu) opens the pod's member list over it. */
    static void openMembersOver(AppHost host, GroupTopicListFragment topics) throws Exception {
        // The menu button is clicked first because the members button sits in that menu; the
        // helper then waits for the member list to show the seed user.
        BaseActivity home = topics.getBaseActivity();
        host.click(home, "fab_expand_menu_button");
        host.click(home, "msg_board_people_group");
        settle(() -> home.findViewById(R.id.people_profile_list) != null
                && texts(home.findViewById(R.id.people_profile_list), new ArrayList<>()).contains("Sam Seed"));
    }

    /** Back on the topic list, it shows the system topic that tells of what was done, and the pod holds one such topic: it. */
    static Topic announcedOnce(GroupTopicListFragment topics, String told) throws Exception {
        // First waits until the topic list is visible again and some shown text contains told.
        settle(() -> topics.isVisible() && texts(topics.getView(), new ArrayList<>()).stream().anyMatch(t -> t.contains(told)));
        // The three seconds are real time measured from here. The server count below is what
        // catches a duplicate; the screen check only confirms that the topic still shows.
        long later = System.currentTimeMillis() + 3000; // a second one would be posted meanwhile
        settle(() -> System.currentTimeMillis() > later);
        assertTrue(texts(topics.getView(), new ArrayList<>()).stream().anyMatch(t -> t.contains(told)));
        // The server's topics for the pod are copied into a modifiable list, topics not containing
        // told are removed, and exactly one must remain; told is the failure message.
        List<Topic> posted = new ArrayList<>(podTopics(String.valueOf(topics.getBoard().getId())));
        posted.removeIf(t -> !t.getMessage().contains(told));
        assertEquals(told, 1, posted.size());
        return posted.get(0);
    }

    /** The member list opens over the pod's topic list (its members button); the list tells once of the new members. */
    @Test
    public void peopleCheckedInTheOrganPickerJoinThePodWhoseMemberListAsked() throws Exception {
        AppHost host = new AppHost(false, null);
        GroupTopicListFragment topics = podList("Pod of picked people");
        // The pod is created with no extra members, so the two people picked below are the only
        // new ones.
        String podId = String.valueOf(topics.getBoard().getId());
        BaseActivity home = topics.getBaseActivity();
        openMembersOver(host, topics);

        host.click(home, "people_add_member");
        settle(() -> home.findViewById(R.id.contact_list_organ) != null && ((ListView) home.findViewById(R.id.contact_list_organ)).getCount() > 2);
        pick(home.findViewById(R.id.contact_list_organ), R.id.contact_check_organ, R.id.contact_name_organ, "Pat Peer", "Kim Home");
        host.click(home, "action_save");

        // as the server holds them
        settle(() -> members(podId, false).containsAll(List.of("pat@example.com", "kim@multi.example")));
        // members is polled until both emails are in the non-leader list, then read once more for
        // the assertion and its message.
        List<String> joined = members(podId, false);
        assertTrue(joined.toString(), joined.contains("pat@example.com") && joined.contains("kim@multi.example"));
        // The invitation text is the localized template with its {name} placeholder removed. The
        // announced topic must contain that text, and its message must then have been shown as a
        // toast.
        Topic told = announcedOnce(topics, topics.getLocalizedString("txt_invitation_group_peoples").replace("{name}", ""));
        assertTrue(ShadowToast.showedToast(told.getMessage()));
    }

    /** The member list's leader picker, the member list over the pod's topic list: the list beneath tells of it. */
    @Test
    public void memberPickedInTheLeaderPickerLeadsThePod() throws Exception {
        AppHost host = new AppHost(false, null);
        GroupTopicListFragment topics = podList("Pod led from its members", "pat@example.com");
        String podId = String.valueOf(topics.getBoard().getId());
        BaseActivity home = topics.getBaseActivity();
        openMembersOver(host, topics);

        pickPatAsLeader(host, home);

        // The picked member must be in the server's leaders array before the test goes back.
        settle(() -> members(podId, true).contains("pat@example.com"));
        assertTrue(members(podId, true).toString(), members(podId, true).contains("pat@example.com"));
        // Back closes the member list, so the topic list is visible again for announcedOnce.
        host.back(home);
        // The system topic must contain leaderChangeOk, and the localized toast_group_admin text
        // must have been shown as a toast.
        announcedOnce(topics, "leaderChangeOk");
        assertTrue(ShadowToast.showedToast(topics.getLocalizedString("toast_group_admin")));
    }

    /** The shown leader change button's picker: Pat picked, saved and confirmed. */
    static void pickPatAsLeader(AppHost host, BaseActivity home) throws Exception {
        // Waits for the picker to show the name, picks it, saves, and accepts the confirm dialog
        // with its positive button.
        host.click(home, "group_leader_change");
        settle(() -> home.findViewById(R.id.contact_list) != null && texts(home.findViewById(R.id.contact_list), new ArrayList<>()).contains("Pat Peer"));
        pick(home.findViewById(R.id.contact_list), R.id.contact_content, R.id.contact_name, "Pat Peer");
        host.click(home, "action_save");
        host.dialog(home, "positive");
    }

    /** The topic list's own leader change (its menu's button): its toast and one system topic. */
    @Test
    public void leaderPickedFromTheTopicListsMenuIsAnnouncedThere() throws Exception {
        AppHost host = new AppHost(false, null);
        GroupTopicListFragment topics = podList("Pod led from its list", "pat@example.com");
        BaseActivity home = topics.getBaseActivity();
        // The menu is opened first, and pickPatAsLeader then clicks the leader-change button
        // inside it.
        host.click(home, "fab_expand_menu_button");
        pickPatAsLeader(host, home);

        announcedOnce(topics, "leaderChangeOk");
        assertTrue(ShadowToast.showedToast(topics.getLocalizedString("toast_group_admin")));
    }

    /** A thread list over the pod's topic list, a leader made by a long press in its member list: one toast, one system topic. */
    @Test
    public void leaderMadeInTheThreadListsMembersIsAnnouncedOnce() throws Exception {
        AppHost host = new AppHost(false, null);
        GroupTopicListFragment topics = podList("Pod led from its threads", "pat@example.com");
        BaseActivity home = topics.getBaseActivity();
        // The thread list is added on top of the topic list, so the topic list is visible again
        // after two backs.
        GroupTopicListThreadFragment thread = new GroupTopicListThreadFragment(); // as a topic's workflow "addlink" opens it
        thread.setBoard(topics.getBoard());
        home.addFragment(thread, GroupTopicListThreadFragment.TAG);
        settle(() -> thread.isVisible());
        host.click(home, "msg_board_people_group");
        // lastFragment must be the member list and must show the name before the long press.
        settle(() -> home.lastFragment() instanceof GroupMemberListFragment && texts(home.lastFragment().getView(), new ArrayList<>()).contains("Pat Peer"));
        host.text(home, "Pat Peer", true);
        host.dialog(home, "0"); // leader change
        host.dialog(home, "positive");
        // The new leader is awaited on the server before the two backs close the member list and
        // the thread list.
        settle(() -> members(String.valueOf(topics.getBoard().getId()), true).contains("pat@example.com"));
        host.back(home);
        host.back(home);

        Topic told = announcedOnce(topics, "leaderChangeOk");
        // The toast count covers the whole test, so exactly one toast means the leader change was
        // announced once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast(told.getMessage()));
    }

    @Test
    public void topicLikersListShowsWhoLiked() throws Exception {
        signIn();
        Topic topic = welcomeTopic();
        String id = String.valueOf(topic.getId());
        // The like is made on the shared seeded topic; finally sends likeYN N even when the list
        // check fails, so the like is removed.
        config(posted(EventBuses.BUS_CONFIG, new GroupLikeJob(url(R.string.url_groups_like), params("id", id, "likeYN", "Y"))), 4220);
        try {
            PeopleProfileLikeListFragment2 likers = new PeopleProfileLikeListFragment2();
            likers.setTopic(topic);
            BaseActivity home = SettingsHost.open(likers, PeopleProfileLikeListFragment2.TAG);
            settle(() -> texts(home.findViewById(R.id.checkable_list), new ArrayList<>()).contains("Sam Seed"));
            assertTrue(texts(home.findViewById(R.id.checkable_list), new ArrayList<>()).contains("Sam Seed"));
        } finally {
            config(posted(EventBuses.BUS_CONFIG, new GroupLikeJob(url(R.string.url_groups_like), params("id", id, "likeYN", "N"))), 4220);
        }
    }

    /** Signed in, the own profile's edit screen as the right drawer's photo and the profile's Edit open it. */
    private static Activity ownProfileEdit(AppHost host) throws Exception {
        // Follows the user's path: drawer, own photo, then Edit. Each tap waits for the view that
        // the next tap needs.
        Activity home = SignIn.home(host);
        host.drawer(home, false);
        host.click(home, "navi_user_photo_shadow"); // own profile
        settle(() -> host.view(home, "action_edit") != null);
        host.click(home, "action_edit");
        settle(() -> host.view(home, "add_new_profile_field") != null);
        return home;
    }

    @Test
    public void profileFieldsAddedOnTheEditScreenAreSaved() throws Exception {
        AppHost host = new AppHost(false, null);
        Activity home = ownProfileEdit(host);
        // For each field, the test opens the field picker, taps the field's entry, then types into
        // the edit view that appears under the same id.
        for (String[] field : new String[][]{{"contactSkillEdit", "Java"}, {"contactEducationEdit", "Seoul University"}}) {
            host.click(home, "add_new_profile_field");
            host.click(home, field[0]);
            host.type(home, field[0], field[1]);
        }
        host.click(home, "action_save");

        // Education, the last field added, is awaited; skill is then checked on the same saved
        // profile.
        settle(() -> "Seoul University".equals(ownProfile().getEducation()));
        People saved = ownProfile();
        assertEquals("Java", saved.getPro_skill());
        assertEquals("Seoul University", saved.getEducation());
    }

    @Test
    public void editScreenStillAddsFieldsAndSavesAfterASaveRefusedForNoName() throws Exception {
        AppHost host = new AppHost(false, null);
        Activity home = ownProfileEdit(host);
        // The current names are kept so they can be typed back after the refused save.
        String first = ((TextView) host.view(home, "contactFirstNameEdit")).getText().toString();
        String last = ((TextView) host.view(home, "contactLastNameEdit")).getText().toString();
        host.type(home, "contactFirstNameEdit", "");
        host.type(home, "contactLastNameEdit", "");
        host.click(home, "action_save");
        // Saving with both names empty is refused with a dialog, which its positive button closes;
        // the test then checks that the screen still works.
        host.dialog(home, "positive"); // "No name"
        host.type(home, "contactFirstNameEdit", first);
        host.type(home, "contactLastNameEdit", last);
        host.click(home, "add_new_profile_field"); // a field no other test fills (ProfileJobsTest saves a website, so it is shown and not offered)
        host.click(home, "contactWorkExperienceEdit");
        host.type(home, "contactWorkExperienceEdit", "Ten years of ops");
        // Save must be enabled again after the refused attempt before it is pressed.
        assertTrue(host.view(home, "action_save").isEnabled());
        host.click(home, "action_save");

        settle(() -> "Ten years of ops".equals(ownProfile().getCareer()));
        assertEquals("Ten years of ops", ownProfile().getCareer());
    }

    /**
     * The own profile's time zone row opens the zone list; the zone picked there shows on the profile with that zone's
     * clock, a half-hour zone and UTC+00:00 alike.
     */
    @Test
    public void timeZonePickedFromTheOwnProfileShowsOnIt() throws Exception {
        // The zone stored before the test is read from the server and sent back in finally, so
        // later tests see the same profile.
        String before = ownProfile().getTimezone();
        AppHost host = new AppHost(false, null);
        Activity home = SignIn.home(host);
        host.drawer(home, false);
        host.click(home, "navi_user_photo_shadow"); // own profile
        settle(() -> host.view(home, "people_profile_timezone_text_parent") != null);
        try {
            for (String zone : new String[]{"Asia/Kolkata", "Atlantic/Reykjavik"}) { // UTC+05:30 and UTC+00:00 all year
                // city is the part after the slash, e.g. Kolkata, and is typed into the search;
                // the part before the slash, e.g. Asia, is the text tapped.
                String city = zone.substring(zone.indexOf('/') + 1);
                host.click(home, "people_profile_timezone_text_parent");
                host.type(home, "common_search", city);
                // The time is taken just before the tap. The shown clock may match this time or
                // the time when it is read, so a minute that turns between the two still passes:
                // picked at 10:59:59 and read at 11:00:00 allows both 10:59 AM and 11:00 AM.
                long picked = System.currentTimeMillis(); // the clock the app reads (new Date())
                host.text(home, zone.substring(0, zone.indexOf('/')), false);
                settle(() -> city.contentEquals(((TextView) host.view(home, "people_profile_timezone_city_text")).getText()));
                assertEquals(city, ((TextView) host.view(home, "people_profile_timezone_city_text")).getText().toString());
                // The format is 12-hour with AM/PM in the US locale, set to the picked zone, and
                // the shown text must equal it exactly.
                SimpleDateFormat clock = new SimpleDateFormat("hh:mm a", Locale.US);
                clock.setTimeZone(TimeZone.getTimeZone(zone));
                String shown = ((TextView) host.view(home, "people_profile_timezone_time_text")).getText().toString();
                assertTrue(shown, shown.equals(clock.format(picked)) || shown.equals(clock.format(System.currentTimeMillis())));
            }
        } finally {
            config(posted(EventBuses.BUS_CONFIG, new TimeZoneUpdateJob(url(R.string.url_profile_timezone_update),
                    params("timezone", before))), 4146);
        }
    }

    /** A stored display-form time zone without a comma, "(UTC+09:00) Seoul", shows its city on the own profile. */
    @Test
    public void displayTimeZoneWithoutACommaShowsItsCity() throws Exception {
        String before = ownProfile().getTimezone();
        // The display form is stored on the server before the profile opens, so the screen reads
        // it when it loads.
        config(posted(EventBuses.BUS_CONFIG, new TimeZoneUpdateJob(url(R.string.url_profile_timezone_update),
                params("timezone", "(UTC+09:00) Seoul"))), 4146);
        try {
            AppHost host = new AppHost(false, null);
            Activity home = SignIn.home(host);
            host.drawer(home, false);
            host.click(home, "navi_user_photo_shadow"); // own profile
            // The city view is awaited until it exists and reads Seoul, the text after the closing
            // parenthesis and the space.
            settle(() -> host.view(home, "people_profile_timezone_city_text") != null
                    && "Seoul".contentEquals(((TextView) host.view(home, "people_profile_timezone_city_text")).getText()));
            assertEquals("Seoul", ((TextView) host.view(home, "people_profile_timezone_city_text")).getText().toString());
        } finally {
            // finally restores the earlier zone even when the check fails.
            config(posted(EventBuses.BUS_CONFIG, new TimeZoneUpdateJob(url(R.string.url_profile_timezone_update),
                    params("timezone", before))), 4146);
        }
    }

    /** The edit screen's preferred language row opens the language list; the language picked there shows on the edit screen. */
    @Test
    public void languagePickedFromTheEditScreenShowsOnIt() throws Exception {
        AppHost host = new AppHost(false, null);
        Activity home = ownProfileEdit(host);
        host.click(home, "contactLanguage_edit_lay");
        host.text(home, "Korean", false);
        // The check uses contains, so text around the language name still passes.
        settle(() -> ((TextView) host.view(home, "contactLanguage_Edit")).getText().toString().contains("Korean"));
        assertTrue(((TextView) host.view(home, "contactLanguage_Edit")).getText().toString().contains("Korean"));
    }

    /**
     * Reads the seed user's profile from the server with setDetailCall(true), posted on the
     * components bus, and parses the first reply as People; tests poll it to see saved edits.
     */
    static People ownProfile() {
        ProfileDetailJob own = new ProfileDetailJob(url(R.string.url_profile_detail), params("loginId", StandInServer.SEED_EMAIL));
        own.setDetailCall(true);
        return first(posted(EventBuses.BUS_COMPONENTS, own), People.class);
    }
}
