/*
 * Drives MessageListFragment inside a BaseActivity opened through ChatHost. Each test starts from
 * a fresh, empty room with the peer. Messages are put in through the app's own jobs, and the
 * screen is driven by clicks, popups, permission results and activity results on Robolectric
 * shadows. Outcomes are checked on the screen, or by re-reading the room from the server with
 * MessageListJob. Because the screen's jobs answer on their own threads, each check waits through
 * ChatHost.settle, which idles the main looper for up to 10 seconds.
 */
package com.syvivan.syvivan.component.message.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.filestorage.fragment.FileStorageListFragement3;
import com.syvivan.syvivan.component.filestorage.fragment.StorageScreens;
import com.syvivan.syvivan.component.home.job.SeedSession;
import com.syvivan.syvivan.component.message.job.MemberOutJob;
import com.syvivan.syvivan.component.message.job.MessageListJob;
import com.syvivan.syvivan.component.message.job.SendContactJob;
import com.syvivan.syvivan.component.message.model.MessageContact;
import com.syvivan.syvivan.component.message.model.MessageTopic;
import com.syvivan.syvivan.component.message.model.MessageTopicListResponse;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailFragment2;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * MessageListFragment, the chat: a message arriving while it is open, a link sent with its preview,
 * a contact shared from the attach menu and one tapped to save it, a storage file
 * attached and the title bar's partner profile.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {

    /** A new, empty room with Pat: the seed user leaves the one there is and asks for it again. */
    private static int newRoomWithPat() throws Exception {
        // folderId takes the current room's id and the app package is sent as appId. Nothing the
        // leave posts is checked.
        new MemberOutJob(SeedSession.url(R.string.url_message_member_out), SeedSession.params("folderId",
                String.valueOf(ChatHost.room(ChatHost.PEER)), "login_id", SeedSession.EMAIL,
                "appId", RuntimeEnvironment.getApplication().getPackageName())).run();
        return ChatHost.room(ChatHost.PEER);
    }

    /**
     * Reads the room's messages as the server holds them; MessageListJob must post 4130 on
     * BUS_CONFIG.
     */
    private static List<MessageTopic> serverMessages(int room) throws Exception {
        return JSONParser.parse(SeedSession.Events.run(EventBuses.BUS_CONFIG, new MessageListJob(
                SeedSession.url(R.string.url_messages_topic_list), SeedSession.params("id", String.valueOf(room)))).config(4130)
                .getResponse(), MessageTopicListResponse.class).getItems();
    }

    private static BaseActivity openChat(int room) throws Exception {
        // The chat is given a Board with nothing set but the id, which is all these tests need for
        // it to load that room.
        Board board = new Board();
        board.setId(room);
        MessageListFragment chat = new MessageListFragment();
        chat.setRoom(board);
        return ChatHost.open(chat, MessageListFragment.TAG);
    }

    /** A screen tall enough that the chat's rows all fit: a short chat. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void messageArrivingInAShortOpenChatIsShownAtOnce() throws Exception {
        int room = newRoomWithPat();
        // Two messages are on the server before the chat opens, so its first load must show
        // exactly two rows.
        ChatHost.send(room, "Lunch at noon?");
        ChatHost.send(room, "Or at one?");
        BaseActivity home = openChat(room);
        SlidePullToRefreshListView rows = (SlidePullToRefreshListView) home.findViewById(R.id.msg_board_topic_list);
        ChatHost.settle(() -> rows.getAdapter().getCount() == 2);

        // The third message is added on the server while the chat is open. The test relies on the
        // frame posted next to bring it in.
        ChatHost.send(room, "Noon is fine");
        // the chat socket's frame for the open room, as HomeActivity.executeSocketMessage posts it
        EventBuses.EventConfig frame = new EventBuses.EventConfig();
        frame.setConfigType(4133);
        EventBuses.BUS_CONFIG.post(frame);
        // The row count must reach three. With every row fitting on the h1000dp screen, the
        // NewBtn_Layout view stays hidden.
        ChatHost.settle(() -> rows.getAdapter().getCount() == 3);
        assertEquals(View.GONE, home.findViewById(R.id.NewBtn_Layout).getVisibility());
    }

    @Test
    public void linkTypedAloneIsSentWithItsPreview() throws Exception {
        int room = newRoomWithPat();
        BaseActivity home = openChat(room);
        // The text is typed only once the send button is enabled, and then sent with a click.
        ChatHost.settle(() -> home.findViewById(R.id.message_topic_comment_send).isEnabled());
        ((EditText) home.findViewById(R.id.msg_board_topic_comment_edit)).setText("https://www.example.test/news");
        home.findViewById(R.id.message_topic_comment_send).performClick();

        // Passes when any message the server holds for the room has the typed address as its link
        // URL. A BooleanSupplier cannot throw checked exceptions, so read errors are rethrown as
        // AssertionError rather than hidden.
        ChatHost.settle(() -> {
            try {
                for (MessageTopic m : serverMessages(room)) {
                    if ("https://www.example.test/news".equals(m.getLinkUrl())) {
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * The attach menu's contact item asks for the contacts permission, then (granted) the contacts app for one; the
     * one picked is sent to the room and shown in the chat by its name.
     */
    @Test
    public void contactPickedFromTheAttachMenuIsSentToTheRoom() throws Exception {
        // Registers AppHost.Contacts under the contacts authority, so the insert below and any
        // contacts query through the resolver go to it.
        Robolectric.setupContentProvider(AppHost.Contacts.class, ContactsContract.AUTHORITY);
        int room = newRoomWithPat();
        BaseActivity home = openChat(room);
        // The attach-menu button must be shown before it is clicked.
        ChatHost.settle(() -> home.findViewById(R.id.message_topic_call_menu).isShown());
        home.findViewById(R.id.message_topic_call_menu).performClick();
        // the menu is a popup whose pager makes its pages once it is laid out
        ChatHost.settle(() -> shadowOf(home.getApplication()).getLatestPopupWindow() != null
                && shadowOf(home.getApplication()).getLatestPopupWindow().isShowing()
                && shadowOf(home.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.talk_write_bottom_contact) != null);
        // The contact item is found and clicked inside the popup's content view, not in the
        // activity's view tree.
        shadowOf(home.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.talk_write_bottom_contact).performClick();
        // the system's prompt, granted
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The first permission requested must be READ_CONTACTS. It is then granted on the shadow
        // application, and the grant is delivered with result code 0,
        // PackageManager.PERMISSION_GRANTED.
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        ChatHost.settle(() -> true);

        // The grant must lead to an activity started for a result: ACTION_PICK on the contacts
        // content URI.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull("no contact pick started", pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        // Answers the pick with the URI of a person just inserted into the registered provider, as
        // if the user had chosen that person.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(home.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI,
                        AppHost.Contacts.person("Dana Lee", "555-0100,dana@example.org"))));
        // Waits until the last message on the server carries a contact. The check then joins its
        // first name, last name, mobile phone and email with single spaces.
        ChatHost.settle(() -> {
            try {
                List<MessageTopic> items = serverMessages(room);
                return !items.isEmpty() && items.get(items.size() - 1).getContact() != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        List<MessageTopic> items = serverMessages(room);
        MessageContact sent = items.get(items.size() - 1).getContact();
        assertEquals("Dana Lee 555-0100 dana@example.org",
                sent.getFirstName() + " " + sent.getLastName() + " " + sent.getMobilePhone() + " " + sent.getEmail());
        SlidePullToRefreshListView rows = (SlidePullToRefreshListView) home.findViewById(R.id.msg_board_topic_list);
        // The chat row's contact text must read the full name, looked up through the list's inner
        // view once that row is drawn.
        ChatHost.settle(() -> rows.getRefreshableView().findViewById(R.id.msg_board_topic_message_contact_content) != null
                && ((TextView) rows.getRefreshableView().findViewById(R.id.msg_board_topic_message_contact_content)).getText().toString().equals("Dana Lee"));
    }

    /** A contact in the chat, tapped: the contacts app gets its name made from its parts in the pack's format. */
    @Test
    public void contactTappedInTheChatIsHandedToTheContactsAppWithItsName() throws Exception {
        int room = newRoomWithPat();
        // The contact message is on the server before the chat opens, with an empty middle name.
        new SendContactJob(SeedSession.url(R.string.url_messages_contact_add), SeedSession.params("id", String.valueOf(room),
                "firstName", "Ada", "middleName", "", "lastName", "Lovelace", "phoneNumber", "555-0100", "email", "ada@example.com",
                "company", "Engines", "language", "en")).run();
        BaseActivity home = openChat(room);
        // Granted in advance, so the tap is expected to start the contacts app directly, with no
        // permission result to deliver.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        View list = ((SlidePullToRefreshListView) home.findViewById(R.id.msg_board_topic_list)).getRefreshableView();
        ChatHost.settle(() -> list.findViewById(R.id.msg_board_topic_message_contact_lay) != null);
        list.findViewById(R.id.msg_board_topic_message_contact_lay).performClick();

        // The next started activity must be the contacts insert screen. Its name must be the first
        // and last name joined by one space, with the empty middle name adding nothing, and its
        // phone must match what was sent.
        Intent save = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, save.getAction());
        assertEquals("Ada Lovelace", save.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("555-0100", save.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void titleBarOpensThePartnersProfile() throws Exception {
        int room = newRoomWithPat();
        // One message gives the chat a row to wait for, so the title bar is clicked only after the
        // room has loaded.
        ChatHost.send(room, "Hello");
        BaseActivity home = openChat(room);
        SlidePullToRefreshListView rows = (SlidePullToRefreshListView) home.findViewById(R.id.msg_board_topic_list);
        ChatHost.settle(() -> rows.getAdapter().getCount() == 1);
        home.findViewById(R.id.action_bar_title_layout).performClick();
        // The profile must become the top entry of BaseActivity's fragment tag stack.
        ChatHost.settle(() -> PeopleProfileDetailFragment2.TAG.equals(BaseActivity.mFragmentTags.peek()));
    }

    /** A storage file picked from the attach menu goes with the message: the server holds it with the message. */
    @Test
    public void storageFilePickedFromTheAttachMenuIsSentWithTheMessage() throws Exception {
        // Storage is seeded with a folder holding agenda.txt at the root; the returned folder name
        // is what gets tapped in the picker.
        String folder = StorageScreens.folderWith("/", "agenda.txt");
        int room = newRoomWithPat();
        BaseActivity home = openChat(room);
        AppHost host = new AppHost(false, null);
        host.click(home, "message_topic_call_menu");
        host.click(home, "talk_write_bottom_attach");
        // Chooses entry 0 of the dialog the attach item opens. After that, the storage picker is
        // the last fragment added.
        host.dialog(home, "0");
        FileStorageListFragement3 picker = (FileStorageListFragement3) home.lastFragment();
        // The folder is opened first, and the file is then tapped inside it.
        StorageScreens.tap(host, picker, folder);
        StorageScreens.tap(host, picker, "agenda.txt");

        // Passes when the server's last message in the room lists agenda.txt among its file
        // attachments.
        ChatHost.settle(() -> {
            try {
                List<MessageTopic> items = serverMessages(room);
                return !items.isEmpty() && items.get(items.size() - 1).getFileAttachments().stream()
                        .anyMatch(a -> "agenda.txt".equals(a.getName()));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The camera item's "take video", with the camera permission granted through the system's prompt: the video camera opens. */
    @Test
    public void takeVideoGrantedThroughThePromptOpensTheVideoCamera() throws Exception {
        int room = newRoomWithPat();
        BaseActivity home = openChat(room);
        AppHost host = new AppHost(false, null);
        host.click(home, "message_topic_call_menu");
        host.click(home, "talk_write_bottom_camera");
        // Picks entry 1 of the camera item's dialog; the first permission it requests must be
        // CAMERA.
        host.dialog(home, "1");
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Delivering the grant with code 0 must start an activity for a result whose action is
        // MediaStore.ACTION_VIDEO_CAPTURE.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        ChatHost.settle(() -> true);

        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull("no camera started", camera);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
    }
}
