/*
 * Job tests for a chat room. A message sent through MessagesAddJob must show up last in its room's
 * topic list. Listing a room id that does not exist must give config 4131 with result code 22 and
 * no exception event carrying code 22. Each request map is built by hand, with the session token
 * put in every one.
 */
package com.syvivan.syvivan.component.message.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.job.SeedSession;
import com.syvivan.syvivan.component.message.model.MessageTopic;
import com.syvivan.syvivan.component.message.model.MessageTopicListResponse;
import com.syvivan.syvivan.component.message.model.MessagesRoomAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chat: MessageListFragment.messageRequest / loadTopicList and MessageAddFragment's send (MessagesAddJob). */
@RunWith(RobolectricTestRunner.class)
public class MessagesAddJobTest {

    @Test
    public void sentMessageIsListedInItsRoom() throws Exception {
        Map<String, String> request = new HashMap<>();
        request.put("token", SeedSession.token());
        request.put("loginId", SeedSession.EMAIL);
        request.put("memberId", SeedSession.EMAIL);
        // The seed user asks for a room with themselves, and the reply of config event 4134 holds
        // the room's boardId.
        String roomReply = SeedSession.Events.run(EventBuses.BUS_CONFIG,
                new MessageRequestJob(SeedSession.url(R.string.url_message_request), request)).config(4134).getResponse();
        // The board id is kept as a string because it goes into the later request maps under "id".
        String roomId = String.valueOf(JSONParser.parse(roomReply, MessageTopicListResponse.class).getBoardId());

        Map<String, String> send = new HashMap<>();
        send.put("token", SeedSession.token());
        send.put("message", "lunch at noon?");
        send.put("id", roomId);
        send.put("fslinks", "");
        send.put("publicView", "N");
        send.put("appId", RuntimeEnvironment.getApplication().getPackageName());
        // The send posts the text with an empty fslinks, publicView "N" and the package name as
        // appId, and passes null as the job's last argument. The first MessagesRoomAction posted
        // must be AddTopic.
        assertEquals(MessagesRoomAction.AddTopic, SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new MessagesAddJob(
                RuntimeEnvironment.getApplication(), SeedSession.url(R.string.url_messages_topic_add), send, null))
                .first(MessagesRoomAction.class));

        Map<String, String> list = new HashMap<>();
        list.put("token", SeedSession.token());
        list.put("id", roomId);
        String listReply = SeedSession.Events.run(EventBuses.BUS_CONFIG,
                new MessageListJob(SeedSession.url(R.string.url_messages_topic_list), list)).config(4130).getResponse();
        List<MessageTopic> items = JSONParser.parse(listReply, MessageTopicListResponse.class).getItems();
        // The size check comes first, so an empty list fails this assertion rather than throwing
        // from items.get(-1).
        assertTrue(items.size() >= 1);
        assertEquals("lunch at noon?", items.get(items.size() - 1).getMessage());
    }

    @Test
    public void goneRoomIsReportedAs4131NotAsAnError() throws Exception {
        Map<String, String> list = new HashMap<>();
        list.put("token", SeedSession.token());
        // 999999 is used as a room id that does not exist.
        list.put("id", "999999");

        // The Events object is kept so that both the config event and the full list of posted
        // objects can be examined.
        SeedSession.Events events = SeedSession.Events.run(EventBuses.BUS_CONFIG,
                new MessageListJob(SeedSession.url(R.string.url_messages_topic_list), list));

        // The 4131 reply still parses as a MessageTopicListResponse, and its result code is 22.
        assertEquals(22, JSONParser.parse(events.config(4131).getResponse(), MessageTopicListResponse.class).getResultCode());
        // Scans every posted object and fails only on a BaseExceptionEvent with error code 22;
        // exception events with other codes do not fail this check.
        assertFalse(events.posted.stream().anyMatch(o -> o instanceof BaseExceptionEvent
                && ((BaseExceptionEvent) o).getException().getErrorCode() == 22));
    }
}
