/*
 * Robolectric tests of the rooms list screen. The first sends a message to the peer's room and
 * hands its push to the app's messaging service, then waits until the list's adapter shows that
 * room with the new text. The second opens a chat, switches to the rooms list through the title
 * bar, and leaves the last visible room through a long press, its slide action and the dialog. It
 * then checks the server's room ids and the screen. serverRooms asks the server directly, so the
 * leave is checked against server state from before and after, not only against the adapter. Every
 * wait goes through ChatHost.settle with a condition.
 */
package com.syvivan.syvivan.component.message.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.syvivan.syvivan.MyFirebaseMessagingService;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.home.job.SeedSession;
import com.syvivan.syvivan.component.message.job.MessagesRoomListJob;
import com.syvivan.syvivan.component.message.model.RoomResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** MessagesRoomListFragment: the list following a new message, leaving a room from its row's slide action. */
@RunWith(RobolectricTestRunner.class)
public class MessagesRoomListFragmentTest {

    /** The ids of the rooms the stand-in server lists for the seed user. */
    private static List<Integer> serverRooms() throws Exception {
        // The room list request needs only the session token and the app's package name as appId,
        // the same keys MessagesRoomListJobTest sends.
        Map<String, String> p = new HashMap<>();
        p.put("token", SeedSession.token());
        p.put("appId", RuntimeEnvironment.getApplication().getPackageName());
        List<Integer> ids = new ArrayList<>();
        // Runs the job on the components bus and takes the first RoomResponse posted. Only its
        // groupItems are read, so the returned ids are exactly the rooms that list holds, in the
        // server's order.
        for (Board b : SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new MessagesRoomListJob(
                SeedSession.url(R.string.url_messages_list), p)).first(RoomResponse.class).getGroupItems()) {
            ids.add(b.getId());
        }
        return ids;
    }

    /** The open rooms list follows a message that arrives, through its push (4127 while the list is on top). */
    @Test
    public void roomsListShowsTheMessageWhosePushArrives() throws Exception {
        // The peer's room id is fixed before the screen opens, so the push and the row check below
        // name the same room.
        int room = ChatHost.room(ChatHost.PEER);
        BaseActivity home = ChatHost.open(new MessagesRoomListFragment(), MessagesRoomListFragment.TAG);
        SlidePullToRefreshListView rooms = (SlidePullToRefreshListView) home.findViewById(R.id.msg_board_folder_list);
        // Waits for at least one row, so the message is sent only after the list's first load has
        // filled the adapter.
        ChatHost.settle(() -> rooms.getAdapter().getCount() > 0);

        ChatHost.send(room, "Slides are on the share");
        // the push host: the app's task is on top and its messaging service gets the message's push
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = home.getComponentName();
        // setTasks replaces the shadow ActivityManager's task list with this one task, whose top
        // activity is the open home screen.
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        // The push data carries the type "message", the room id as a string under t_id, and the
        // very text that was sent, so the row check can match on both.
        Map<String, String> push = new HashMap<>();
        push.put("type", "message");
        push.put("t_id", String.valueOf(room));
        push.put("msg", "Slides are on the share");
        // setupService builds the service under Robolectric, and onMessageReceived is called on it
        // directly with a RemoteMessage built from the data map.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("app").setData(push).build());
        // Passes only when one row has both the room's id and the new text. Matching on the id
        // alone would also accept the room as it was before the message.
        ChatHost.settle(() -> {
            for (int i = 0; i < rooms.getAdapter().getCount(); i++) {
                Board b = (Board) rooms.getAdapter().getItem(i);
                if (b.getId() == room && "Slides are on the share".equals(b.getListMessage())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The rooms list opens over a chat (its title bar's rooms button); the chat beneath leaves no room of its own. */
    @Test
    public void leavingTheLastRowsRoomLeavesThatRoomOnly() throws Exception {
        // The returned id is dropped; the call only makes sure the user's own room exists beside
        // the peer's, so the list holds more than one room.
        ChatHost.room(SeedSession.EMAIL);
        // The chat is handed a Board that carries only the peer room's id.
        Board chatRoom = new Board();
        chatRoom.setId(ChatHost.room(ChatHost.PEER));
        MessageListFragment chat = new MessageListFragment();
        chat.setRoom(chatRoom);
        BaseActivity home = ChatHost.open(chat, MessageListFragment.TAG);
        // The title bar's rooms button must be shown before it is clicked.
        ChatHost.settle(() -> home.findViewById(R.id.action_folers).isShown());
        home.findViewById(R.id.action_folers).performClick();
        // mFragmentTags is read as a stack whose top is the current screen's tag, so the list's
        // views are looked up only once its fragment is on top.
        ChatHost.settle(() -> MessagesRoomListFragment.TAG.equals(BaseActivity.mFragmentTags.peek()));
        SlidePullToRefreshListView rooms = (SlidePullToRefreshListView) home.findViewById(R.id.msg_board_folder_list);
        ListView list = rooms.getRefreshableView();
        // The last child can be something other than a room row, so the condition accepts a
        // SlideItemView in either of the last two children.
        ChatHost.settle(() -> list.getChildAt(list.getChildCount() - 1) instanceof SlideItemView
                || list.getChildCount() > 1 && list.getChildAt(list.getChildCount() - 2) instanceof SlideItemView);

        // a finger's long press on the last room row shown, then its "leave" slide action and the dialog's Done
        int last = list.getChildCount() - 1;
        // Walks back from the last child to the nearest SlideItemView. The wait above ensures one
        // sits at last or last-1, so the loop takes at most one step.
        while (!(list.getChildAt(last) instanceof SlideItemView)) {
            last--;
        }
        View row = list.getChildAt(last);
        // The list position counts header views, so the header count is subtracted to index the
        // adapter. With one header and the row at position 3, the adapter item is 2.
        int position = list.getPositionForView(row);
        Board shown = (Board) rooms.getAdapter().getItem(position - list.getHeaderViewsCount());
        // Server room ids taken before the leave, kept for the exact comparison afterwards.
        List<Integer> before = serverRooms();
        // The long-click listener is called directly with the row, its position and its id, which
        // opens the row's slide actions.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        row.findViewById(R.id.list_item_msg_board_slide_out).performClick();
        // The positive button of the latest AlertDialog confirms the leave.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls the server until the room is gone. The checked exception from serverRooms is
        // wrapped in AssertionError because the condition cannot throw it.
        ChatHost.settle(() -> {
            try {
                return !serverRooms().contains(shown.getId());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // Integer.valueOf makes remove take the value, not an index. With before [5, 9, 12] and
        // the room 9, the result is [5, 12]; remove(9) would have meant index 9.
        before.remove(Integer.valueOf(shown.getId()));
        // Exact list equality shows that this room alone left and that the others stayed in order.
        assertEquals(before, serverRooms());
        // the list stays on top, shown, without the room
        ChatHost.settle(() -> {
            for (int i = 0; i < rooms.getAdapter().getCount(); i++) {
                // Each adapter item is checked with instanceof before the cast, so only Board
                // items are compared by id.
                if (rooms.getAdapter().getItem(i) instanceof Board && ((Board) rooms.getAdapter().getItem(i)).getId() == shown.getId()) {
                    return false;
                }
            }
            return true;
        });
        assertEquals(MessagesRoomListFragment.TAG, BaseActivity.mFragmentTags.peek());
        assertEquals(true, rooms.isShown());
    }
}
