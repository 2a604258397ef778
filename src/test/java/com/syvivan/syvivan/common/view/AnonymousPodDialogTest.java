package com.syvivan.syvivan.common.view;

import static com.syvivan.syvivan.component.filestorage.fragment.StorageScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.component.groups.model.AnnonymousUser;
import com.syvivan.syvivan.component.groups.model.AnnonymousUsers;
import com.syvivan.syvivan.component.people.fragment.PeopleScreensTest;
import standin.server.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A new anonymous pod asks for the name to post under, keeps it for that pod and posts under it. */
@RunWith(RobolectricTestRunner.class)
public class AnonymousPodDialogTest {

    /** Signed in, a new anonymous pod entered under the name Blue Fox. */
    private static Activity namedAnonymousPod(AppHost host) throws Exception {
        Activity home = SignIn.home(host);
        host.drawer(home, true);
        host.item(home, "slide_section_list", 0);
        host.text(home, "Open pod title", false);
        host.type(home, "msg_group_folder_edit_text", "Ask me anything");
        host.type(home, "msg_group_folder_edit_desc", "Questions welcome"); // Save waits for both
        host.click(home, "action_save");
        until(host, () -> host.view(home, "anonymous_profile_name") != null);
        host.type(home, "anonymous_profile_name", "Blue Fox");
        host.click(home, "anonymous_profile_save");
        return home;
    }

    @Test
    public void nameChosenOnEnteringANewAnonymousPodIsKept() throws Exception {
        Activity home = namedAnonymousPod(new AppHost(false, null));

        List<AnnonymousUser> users = new AnnonymousUsers(PreferenceManager.getInstance(home)).getAnnonymousUsers();
        assertEquals(1, users.size());
        assertEquals("Blue Fox", users.get(0).getName());
        assertTrue(users.get(0).getPhoto().startsWith("img_anonymous_"));
    }

    @Test
    public void topicPostedInTheAnonymousPodShowsTheChosenName() throws Exception {
        AppHost host = new AppHost(false, null);
        Activity home = namedAnonymousPod(host);
        host.click(home, "fab_expand_menu_button");
        host.click(home, "msg_board_topic_add");
        host.type(home, "msg_board_topic_edit_message_edit", "Question from the floor");
        host.click(home, "action_save");

        until(host, () -> PeopleScreensTest.texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("Blue Fox"));
        assertTrue(!PeopleScreensTest.texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("Sam Seed"));
    }

    /** After a sign-out (which wipes the kept names) and in again, a comment on the pod's topic from Home asks for a name first. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the runner's screen, where the settings list shows its Logout row
    public void commentWithNoNameKeptAsksForTheNameAndGoesOutUnderIt() throws Exception {
        AppHost host = new AppHost(false, null);
        Activity home = namedAnonymousPod(host);
        post(host, home, "Anyone awake?");
        host.back(home);
        host.back(home); // Home
        host.drawer(home, false);
        host.text(home, "Settings", false);
        until(host, () -> shows(home, "Logout"));
        host.text(home, "Logout", false);
        host.dialog(home, "positive");
        Activity screen = host.until("UserEmailValdateActivity", 30000);
        host.type(screen, "prelogin_input_email", StandInServer.SEED_EMAIL);
        host.click(screen, "prelogin_submit_text_btn");
        screen = host.until("LoginActivity", 30000);
        host.type(screen, "login_password_edit", StandInServer.SEED_PASSWORD);
        host.click(screen, "login_btn");
        Activity again = host.until("HomeActivity", 60000);
        host.dialog(again, "neutral");
        until(host, () -> shows(again, "Anyone awake?"));
        host.text(again, "Anyone awake?", false);
        until(host, () -> host.view(again, "msg_board_topic_simple_comment_edit") != null);
        host.type(again, "msg_board_topic_simple_comment_edit", "Me too");
        host.click(again, "message_topic_comment_send"); // stopped the app: no name kept for the pod
        until(host, () -> host.view(again, "anonymous_profile_name") != null);
        host.type(again, "anonymous_profile_name", "Dusk Owl");
        host.click(again, "anonymous_profile_save");
        host.back(again);
        host.click(again, "message_topic_comment_send");
        until(host, () -> shows(again, "Dusk Owl") && shows(again, "Me too"));
        assertTrue(!shows(again, "Sam Seed"));
    }

    /** A topic posted from the pod's list, shown in its detail. */
    private static void post(AppHost host, Activity home, String text) throws Exception {
        host.click(home, "fab_expand_menu_button");
        host.click(home, "msg_board_topic_add");
        host.type(home, "msg_board_topic_edit_message_edit", text);
        host.click(home, "action_save");
        until(host, () -> shows(home, text));
    }

    private static boolean shows(Activity a, String text) {
        return PeopleScreensTest.texts(a.getWindow().getDecorView(), new ArrayList<>()).contains(text);
    }

    /** The pod's list opened from the title of its topic's detail on Home has the name button, as from the drawer. */
    @Test
    public void anonymousPodsListFromATopicDetailsTitleHasTheNameButton() throws Exception {
        AppHost host = new AppHost(false, null);
        Activity home = namedAnonymousPod(host);
        post(host, home, "Who has the late shift?");
        host.back(home); // the detail
        host.back(home); // the pod's list: its open button menu closes
        host.back(home); // the pod's list: Home
        host.text(home, "Who has the late shift?", false); // its row on Home
        host.click(home, "action_bar_title"); // the detail's title: the pod's name
        host.click(home, "fab_expand_menu_button");
        host.click(home, "msg_board_topic_annonymous_user");

        assertNotNull(host.view(home, "anonymous_profile_name"));
        assertEquals("Blue Fox", ((TextView) host.view(home, "anonymous_profile_name")).getText().toString());
    }
}
