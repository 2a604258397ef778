package com.syvivan.syvivan.component.message.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.home.job.SeedSession;
import com.syvivan.syvivan.component.message.job.MemberOutJob;
import com.syvivan.syvivan.component.message.job.MessageListJob;
import com.syvivan.syvivan.component.message.model.MessageTopic;
import com.syvivan.syvivan.component.message.model.MessageTopicListResponse;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** MessageListFragment, the chat: a message arriving while it is open (MSG-16) and a link sent with its preview (MSG-08). */
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {

    /** A new, empty room with Pat: the seed user leaves the one there is and asks for it again. */
    private static int newRoomWithPat() throws Exception {
        new MemberOutJob(SeedSession.url(R.string.url_message_member_out), SeedSession.params("folderId",
                String.valueOf(ChatHost.room(ChatHost.PEER)), "login_id", SeedSession.EMAIL,
                "appId", RuntimeEnvironment.getApplication().getPackageName())).run();
        return ChatHost.room(ChatHost.PEER);
    }

    private static List<MessageTopic> serverMessages(int room) throws Exception {
        return JSONParser.parse(SeedSession.Events.run(EventBuses.BUS_CONFIG, new MessageListJob(
                SeedSession.url(R.string.url_messages_topic_list), SeedSession.params("id", String.valueOf(room)))).config(4130)
                .getResponse(), MessageTopicListResponse.class).getItems();
    }

    private static BaseActivity openChat(int room) throws Exception {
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
        ChatHost.send(room, "Lunch at noon?");
        ChatHost.send(room, "Or at one?");
        BaseActivity home = openChat(room);
        SlidePullToRefreshListView rows = (SlidePullToRefreshListView) home.findViewById(R.id.msg_board_topic_list);
        ChatHost.settle(() -> rows.getAdapter().getCount() == 2);

        ChatHost.send(room, "Noon is fine");
        // the chat socket's frame for the open room, as HomeActivity.executeSocketMessage posts it
        EventBuses.EventConfig frame = new EventBuses.EventConfig();
        frame.setConfigType(4133);
        EventBuses.BUS_CONFIG.post(frame);
        ChatHost.settle(() -> rows.getAdapter().getCount() == 3);
        assertEquals(View.GONE, home.findViewById(R.id.NewBtn_Layout).getVisibility());
    }

    @Test
    public void linkTypedAloneIsSentWithItsPreview() throws Exception {
        int room = newRoomWithPat();
        BaseActivity home = openChat(room);
        ChatHost.settle(() -> home.findViewById(R.id.message_topic_comment_send).isEnabled());
        ((EditText) home.findViewById(R.id.msg_board_topic_comment_edit)).setText("https://www.example.test/news");
        home.findViewById(R.id.message_topic_comment_send).performClick();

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
}
