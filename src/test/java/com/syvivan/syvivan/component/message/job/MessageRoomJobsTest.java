/*
 * Job tests for chat rooms, each run through SeedSession.Events, which runs a job on a bus and
 * lets the test pick a config event by its code or the first posted object of a type. room
 * resolves a direct-message room and messages lists a room's topics. send posts a message and
 * returns the last topic listed. The tests cover leaving a room, first the system message and then
 * the member-out, after which a reload gives the 4131 event. They also cover sending a contact,
 * resending then deleting a message, and deleting a topic id the server does not hold.
 */
package com.syvivan.syvivan.component.message.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.job.SeedSession;
import com.syvivan.syvivan.component.message.model.MessageTopic;
import com.syvivan.syvivan.component.message.model.MessageTopicListResponse;
import com.syvivan.syvivan.component.message.model.MessagesRoomAction;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chat rooms and messages: MessagesRoomListFragment (leave) and MessageListFragment (contact, resend/delete, share, delete). */
@RunWith(RobolectricTestRunner.class)
public class MessageRoomJobsTest {

    /**
     * The package name is sent as appId by the send and leave requests.
     */
    private static String appId() {
        return RuntimeEnvironment.getApplication().getPackageName();
    }

    /** The user's DM room with a person, as MessageListFragment.messageRequest opens it (MessageAttachShareRequestJob for shares). */
    public static int room(String memberId) throws Exception {
        // Asks for the room between the seed user (loginId) and memberId, takes the reply of
        // config event 4407 and parses its boardId.
        String reply = SeedSession.Events.run(EventBuses.BUS_CONFIG, new MessageAttachShareRequestJob(
                SeedSession.url(R.string.url_message_request), SeedSession.params("loginId", SeedSession.EMAIL, "memberId", memberId)))
                .config(4407).getResponse();
        return JSONParser.parse(reply, MessageTopicListResponse.class).getBoardId();
    }

    private static int ownRoom() throws Exception {
        // Passing the user's own email as memberId gives a room with the user alone, so these
        // tests need no second person.
        return room(SeedSession.EMAIL);
    }

    public static List<MessageTopic> messages(int room) throws Exception {
        // The room's topics come from the reply of config event 4130.
        String reply = SeedSession.Events.run(EventBuses.BUS_CONFIG, new MessageListJob(
                SeedSession.url(R.string.url_messages_topic_list), SeedSession.params("id", String.valueOf(room)))).config(4130).getResponse();
        return JSONParser.parse(reply, MessageTopicListResponse.class).getItems();
    }

    private static MessageTopic send(int room, String text) throws Exception {
        // The job is run directly with run(), with no event capture, and null as its last
        // argument; the result is read back through messages.
        new MessagesAddJob(RuntimeEnvironment.getApplication(), SeedSession.url(R.string.url_messages_topic_add),
                SeedSession.params("message", text, "id", String.valueOf(room), "fslinks", "", "publicView", "N", "appId", appId()), null).run();
        List<MessageTopic> items = messages(room);
        // Relies on the room's list ending with the newest message. An empty list throws
        // IndexOutOfBoundsException here.
        return items.get(items.size() - 1);
    }

    @Test
    public void leaveRoomSendsTheSystemMessageThenMemberOut() throws Exception {
        int room = ownRoom();
        // Posts a system message (sysmsg "Y") to the room. The config 4126 reply is asserted next
        // to be the room id as a string.
        String posted = SeedSession.Events.run(EventBuses.BUS_CONFIG, new SystemMsgAddJob(RuntimeEnvironment.getApplication(),
                SeedSession.url(R.string.url_messages_topic_add), SeedSession.params("sysmsg", "Y", "message", "User has left.",
                "id", String.valueOf(room), "fslinks", "", "publicView", "N", "appId", appId()), room)).config(4126).getResponse();
        assertEquals(String.valueOf(room), posted);

        // The posted room id is reused as folderId, so the member-out names the room the system
        // message went to; the test then asks for config 4223.
        SeedSession.Events.run(EventBuses.BUS_CONFIG, new MemberOutJob(SeedSession.url(R.string.url_message_member_out),
                SeedSession.params("folderId", posted, "login_id", SeedSession.EMAIL, "appId", appId()))).config(4223);
        // the room is gone for the user: the chat's reload gets the "board gone" event
        SeedSession.Events.run(EventBuses.BUS_CONFIG, new MessageListJob(
                SeedSession.url(R.string.url_messages_topic_list), SeedSession.params("id", posted))).config(4131);
    }

    @Test
    public void sharedContactArrivesAsAContactRow() throws Exception {
        int room = ownRoom();
        // A contact's name, phone, email, company and language fields are sent to the room, and
        // the first MessagesRoomAction posted must be AddTopic.
        assertEquals(MessagesRoomAction.AddTopic, SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new SendContactJob(
                SeedSession.url(R.string.url_messages_contact_add), SeedSession.params("id", String.valueOf(room), "firstName", "Ada",
                "middleName", "", "lastName", "Lovelace", "phoneNumber", "555-0100", "email", "ada@example.com",
                "company", "Engines", "language", "en"))).first(MessagesRoomAction.class));
        List<MessageTopic> items = messages(room);
        // The contact arrives as the room's last message, with the first name that was sent.
        assertEquals("Ada", items.get(items.size() - 1).getContact().getFirstName());
    }

    @Test
    public void resendThenDeleteOfAMessage() throws Exception {
        int room = ownRoom();
        MessageTopic sent = send(room, "resend me");
        String id = String.valueOf(sent.getId());
        // Resend and delete use the same job class with different URLs and the topic id, and both
        // must post RetryDeleteMessage.
        assertEquals(MessagesRoomAction.RetryDeleteMessage, SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new MessageResendDeleteJob(
                SeedSession.url(R.string.url_message_resend), SeedSession.params("topicId", id))).first(MessagesRoomAction.class));
        assertEquals(MessagesRoomAction.RetryDeleteMessage, SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new MessageResendDeleteJob(
                SeedSession.url(R.string.url_message_delete), SeedSession.params("topicId", id))).first(MessagesRoomAction.class));
        // After the delete, no listed message may still carry the sent message's id.
        for (MessageTopic m : messages(room)) {
            assertFalse(m.getId() == sent.getId());
        }
    }

    @Test
    public void deleteOfAMessageTheServerDoesNotKnowReportsItsCode() throws Exception {
        // Deletes topic id 987654, which the test takes as unknown to the server, and expects
        // error code 10 from the events.
        assertEquals(10, SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new TopicDeleteJob(
                SeedSession.url(R.string.url_msgboard_topic_delete), SeedSession.params("id", "987654"))).errorCode());
    }
}
