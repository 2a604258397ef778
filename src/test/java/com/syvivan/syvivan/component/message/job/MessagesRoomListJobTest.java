/*
 * One test requests the seed user's room with themselves and reads its board id from config event
 * 4134. It then loads the room list through MessagesRoomListJob and checks that the reply's action
 * is LoadRoomList and that the room's id appears among the groupItems.
 */
package com.syvivan.syvivan.component.message.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.job.SeedSession;
import com.syvivan.syvivan.component.message.model.MessageTopicListResponse;
import com.syvivan.syvivan.component.message.model.MessagesRoomAction;
import com.syvivan.syvivan.component.message.model.RoomResponse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MessagesRoomListFragment.loadRoomList (MessagesRoomListJob): the screen shows only the reply's groupItems. */
@RunWith(RobolectricTestRunner.class)
public class MessagesRoomListJobTest {

    @Test
    public void roomWithAMessageIsInGroupItems() throws Exception {
        Map<String, String> request = new HashMap<>();
        request.put("token", SeedSession.token());
        request.put("loginId", SeedSession.EMAIL);
        request.put("memberId", SeedSession.EMAIL);
        // Using the seed email as both loginId and memberId gives the user's own room.
        int room = JSONParser.parse(SeedSession.Events.run(EventBuses.BUS_CONFIG, new MessageRequestJob(
                SeedSession.url(R.string.url_message_request), request)).config(4134).getResponse(),
                MessageTopicListResponse.class).getBoardId();

        Map<String, String> params = new HashMap<>();
        params.put("token", SeedSession.token());
        params.put("appId", RuntimeEnvironment.getApplication().getPackageName());
        // The first RoomResponse posted on the components bus is the reply under test.
        RoomResponse rooms = SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new MessagesRoomListJob(
                SeedSession.url(R.string.url_messages_list), params)).first(RoomResponse.class);

        assertEquals(MessagesRoomAction.LoadRoomList, rooms.getAction());
        boolean listed = false;
        for (Board b : rooms.getGroupItems()) {
            // |= keeps listed true once any row matches, and the loop does not stop early. For ids
            // [3, 7, 8] and room 7, listed turns true at the second row and stays true.
            listed |= b.getId() == room;
        }
        assertTrue("the room list screen shows only groupItems", listed);
    }
}
