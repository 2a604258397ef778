/*
 * Drives people screens through the app and checks them against what the server returns. It covers
 * profile addresses and their map intent, members from a second domain, the system message for
 * added members, the receivers list after its mail picker, and first-run profile setup after
 * sign-up. Helpers come from PeopleScreensTest (signIn, settle, pick, texts, openMembers) and
 * SeedLogin (jobs posted on a bus, with their replies read). settle only waits, so each test
 * asserts afterwards.
 */
package com.syvivan.syvivan.component.people.fragment;

import static com.syvivan.syvivan.component.people.fragment.PeopleScreensTest.openMembers;
import static com.syvivan.syvivan.component.people.fragment.PeopleScreensTest.pick;
import static com.syvivan.syvivan.component.people.fragment.PeopleScreensTest.settle;
import static com.syvivan.syvivan.component.people.fragment.PeopleScreensTest.signIn;
import static com.syvivan.syvivan.component.people.fragment.PeopleScreensTest.texts;
import static com.syvivan.syvivan.component.people.job.SeedLogin.config;
import static com.syvivan.syvivan.component.people.job.SeedLogin.first;
import static com.syvivan.syvivan.component.people.job.SeedLogin.params;
import static com.syvivan.syvivan.component.people.job.SeedLogin.posted;
import static com.syvivan.syvivan.component.people.job.SeedLogin.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListFragment;
import com.syvivan.syvivan.component.groups.job.BoardAdminJobsTest;
import com.syvivan.syvivan.component.groups.job.BoardJobsTest;
import com.syvivan.syvivan.component.groups.job.GroupMemberAddJob;
import com.syvivan.syvivan.component.groups.job.ToplicListJob;
import com.syvivan.syvivan.component.groups.model.TopicListResponse;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.people.job.ProfileDetailJob;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.settings.fragment.SettingsHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.StandInServer;

/** People screens on what the station answers: a profile's addresses, a second domain's members, a topic's receivers. */
@RunWith(RobolectricTestRunner.class)
public class PeopleAnswersScreensTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own AppHost.
     */
    private final AppHost host = new AppHost(false, null);

    /** A work and a home address added on the edit screen show on the saved profile, whose address row maps them. */
    @Test
    public void savedAddressesShowAndTheirRowOpensTheMap() throws Exception {
        Activity home = SignIn.home(host);
        host.drawer(home, false);
        host.click(home, "navi_user_photo_shadow"); // own profile
        settle(() -> host.view(home, "action_edit") != null);
        host.click(home, "action_edit");
        settle(() -> host.view(home, "add_new_profile_field") != null);
        // Each row holds four values: the label to tap in the field picker, the suffix of that
        // address's edit ids, the street and the city. Suffix 1 or 2 selects contactStreetEdit1 or
        // contactStreetEdit2.
        String[][] addresses = {{"Work address", "1", "1 Work Road", "Seoul"}, {"Home address", "2", "2 Home Lane", "Busan"}};
        for (String[] field : addresses) {
            host.click(home, "add_new_profile_field");
            host.text(home, field[0], false);
            host.type(home, "contactStreetEdit" + field[1], field[2]);
            host.type(home, "contactCityEdit" + field[1], field[3]);
        }
        host.click(home, "action_save");

        settle(() -> host.view(home, "people_profile_location_office_linear") != null);
        List<String> shown = texts(home.findViewById(R.id.people_profile_location_office_linear), new ArrayList<>());
        // The row shows the city, then the street, so Seoul with 1 Work Road reads "Seoul 1 Work
        // Road". The shown list is the failure message, so a failure reports what was on screen.
        assertTrue(shown.toString(), shown.contains("Seoul 1 Work Road") && shown.contains("Busan 2 Home Lane"));
        host.click(home, "people_profile_location_office_linear");
        host.dialog(home, "1"); // of the two addresses, the home one
        Intent map = shadowOf(home).getNextStartedActivity();
        // The map intent's data is a geo URI at 0,0 whose q is the same city-then-street text that
        // the row shows.
        assertEquals("geo:0,0?q=Busan 2 Home Lane", map.getDataString());
    }

    /** A member of the station's second domain (multi.example) is listed by the pod's member list and leader picker. */
    @Test
    public void memberOfTheStationsSecondDomainIsListed() throws Exception {
        signIn();
        String podId = String.valueOf(BoardAdminJobsTest.newBoard("Pod with Kim"));
        // The member is added on the server before the list opens, so the list's first load must
        // already include them.
        config(posted(EventBuses.BUS_CONFIG, new GroupMemberAddJob(url(R.string.url_people_member_add),
                params("folderId", podId, "id", "kim@multi.example"), "")), 4139);
        BaseActivity home = openMembers(podId, "Kim Home");
        assertTrue(texts(home.findViewById(R.id.people_profile_list), new ArrayList<>()).contains("Kim Home"));

        // The leader picker is a second list for the same pod. It is awaited until it exists and
        // shows the name, then checked once more, because settle never fails.
        home.findViewById(R.id.group_leader_change).performClick();
        settle(() -> home.findViewById(R.id.contact_list) != null
                && texts(home.findViewById(R.id.contact_list), new ArrayList<>()).contains("Kim Home"));
        assertTrue(texts(home.findViewById(R.id.contact_list), new ArrayList<>()).contains("Kim Home"));
    }

    /** Two people picked in the organ picker of a pod's member list are both named in its system message. */
    @Test
    public void twoPeopleAddedAreBothNamedInTheSystemMessage() throws Exception {
        signIn();
        String podId = String.valueOf(BoardAdminJobsTest.newBoard("Pod for two"));
        GroupTopicListFragment topics = new GroupTopicListFragment();
        topics.setBoard(BoardJobsTest.board("Pod for two"));
        BaseActivity home = SettingsHost.open(topics, GroupTopicListFragment.TAG);
        host.click(home, "fab_expand_menu_button");
        host.click(home, "msg_board_people_group"); // the pod's members
        host.click(home, "people_add_member");
        // The organ picker is awaited until it holds more than two rows; only then does pick
        // scroll it.
        settle(() -> home.findViewById(R.id.contact_list_organ) != null
                && ((ListView) home.findViewById(R.id.contact_list_organ)).getCount() > 2);
        pick(home.findViewById(R.id.contact_list_organ), R.id.contact_check_organ, R.id.contact_name_organ, "Pat Peer", "Kim Home");
        host.click(home, "action_save");

        List<String> messages = new ArrayList<>();
        // The list is cleared on each poll because settle calls the supplier repeatedly. Without
        // the clear, topics from earlier polls would pile up and the size check below could not
        // hold.
        settle(() -> {
            messages.clear();
            JSONParser.parse(config(posted(EventBuses.BUS_CONFIG, new ToplicListJob(url(R.string.url_msgboard_topic_list),
                    params("id", podId, "memoYN", "N", "refreshYN", "N", "pageNum", "1", "language", "en"))), 4113).getResponse(),
                    TopicListResponse.class).getItems().forEach(t -> messages.add(t.getMessage()));
            return !messages.isEmpty();
        });
        // Exactly one topic must exist in the new pod, and its message must name both people; one
        // combined message passes, two separate messages fail.
        assertTrue(messages.toString(), messages.size() == 1
                && messages.get(0).contains("Pat Peer") && messages.get(0).contains("Kim Home"));
    }

    /** Back from its mail picker the receivers list reloads, and each person stays listed once. */
    @Test
    public void receiversListHoldsEachPersonOnceAfterItsMailPicker() throws Exception {
        BaseActivity home = PeopleScreensTest.openReceivers();
        View list = home.findViewById(R.id.people_profile_list);
        home.findViewById(R.id.bottom_fab_right_send_mail).performClick();
        settle(() -> home.findViewById(R.id.contact_list) != null && ((ListView) home.findViewById(R.id.contact_list)).getCount() > 1);
        pick(home.findViewById(R.id.contact_list), R.id.contact_content, R.id.contact_name, "Pat Peer");
        home.findViewById(R.id.action_save).performClick();
        // The events scope is opened before going back and read inside the block, so the reply to
        // the list's reload is the one awaited; the scope closes when the block ends.
        try (SignIn.Events replies = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            host.back(home);
            replies.config(4142); // the list reloaded
        }
        // Another half second lets the reloaded rows be drawn before their texts are read.
        host.settle(500);

        List<String> shown = texts(list, new ArrayList<>());
        // The rows show the seed user's email, so a frequency of 1 means the reload added no
        // duplicate row; a count of 2 fails.
        assertEquals(shown.toString(), 1, Collections.frequency(shown, StandInServer.SEED_EMAIL));
    }

    /** A person who signs up sets up the profile from the welcome: a photo from the album, cropped, and Save uploads it. */
    @Test
    public void firstRunSetupUploadsTheCroppedPhotoAndShowsTheProfile() throws Exception {
        // nanoTime makes the address differ on each run, so every run signs up an email that no
        // earlier run used.
        String email = "nia" + System.nanoTime() + "@open.example";
        BaseActivity home = signUp(email);
        host.click(home, "user_agent_next_desc_txt");
        host.type(home, "contactFirstNameEdit", "Nia");
        host.type(home, "contactLastNameEdit", "Newcomer");
        host.click(home, "profile_photo");
        host.dialog(home, "1"); // choose from the album
        host.follow(); // the gallery the app opened
        host.pick("nia.png", "png:120");
        host.follow(); // the crop screen
        host.pick("crop.png", "png:120");
        host.click(home, "action_save");
        // After the setup is saved, the station home is awaited by the top fragment's tag before
        // the day's prompt is dismissed.
        settle(() -> StationHomeFragment.TAG.equals(BaseActivity.peekTopFragment()));
        host.dialog(home, "neutral"); // the day's work-on prompt: "skip for today"

        host.drawer(home, false);
        settle(() -> texts(home.findViewById(R.id.navi_user_profile_parent), new ArrayList<>()).contains("Nia Newcomer"));
        assertTrue(texts(home.findViewById(R.id.navi_user_profile_parent), new ArrayList<>()).contains("Nia Newcomer"));
        // The profile is read back from the server with the Home's own token and URL, so the check
        // is on what was uploaded, not on what the screen shows.
        ProfileDetailJob saved = new ProfileDetailJob(home.getRequestUrl(R.string.url_profile_detail),
                new HashMap<>(Map.of("token", home.getToken(), "loginId", email)));
        // setDetailCall(true) is set as ownProfile in PeopleScreensTest does; first parses the
        // components-bus reply into People.
        saved.setDetailCall(true);
        // A non-empty photo field means Save sent the cropped image.
        assertFalse(first(posted(EventBuses.BUS_COMPONENTS, saved), People.class).getPhoto().isEmpty());
    }

    /** Signs a new person up from the launcher as a person does (terms, the mailed code, a password); the Home it opens. */
    private BaseActivity signUp(String email) throws Exception {
        // Each step waits for the next activity by its class name (30 s for each, 60 s for Home)
        // before acting on it.
        SignIn.enterEmail(host, email);
        host.click(host.until("TermsNConditionsActivity2", 30000), "terms_agree");
        host.click(host.until("ProLoginAuthenticationMailSendActivity", 30000), "prelogin_info_submit_btn");
        Activity screen = host.until("PreLoginAuthenticationActivity", 30000);
        // The code field is filled for this email through host.mail and then submitted with its
        // IME action.
        host.mail(screen, "email_authenticate_input_num", email);
        host.ime(screen, "email_authenticate_input_num");
        screen = host.until("SetPasswordActivity", 30000);
        // The same seed password is set here and used to log in below, so the two must match.
        host.type(screen, "setpassword_password_edit", StandInServer.SEED_PASSWORD);
        host.type(screen, "setpassword_confirm_edit", StandInServer.SEED_PASSWORD);
        host.click(screen, "password_setting_next_btn");
        screen = host.until("LoginActivity", 30000);
        host.type(screen, "login_password_edit", StandInServer.SEED_PASSWORD);
        host.click(screen, "login_btn");
        BaseActivity home = (BaseActivity) host.until("HomeActivity", 60000);
        // Home is returned only once the welcome's next link shows, because the first-run test
        // taps that link first.
        settle(() -> host.view(home, "user_agent_next_desc_txt") != null);
        return home;
    }
}
