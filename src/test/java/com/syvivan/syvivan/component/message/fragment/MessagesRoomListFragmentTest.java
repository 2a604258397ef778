package com.syvivan.syvivan.component.message.fragment;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** MessagesRoomListFragment: leaving a room from its row's slide action (MSG-02). */
@RunWith(RobolectricTestRunner.class)
public class MessagesRoomListFragmentTest {

    /** The ids of the rooms the stand-in server lists for the seed user. */
    private static List<Integer> serverRooms() throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("token", SeedSession.token());
        p.put("appId", RuntimeEnvironment.getApplication().getPackageName());
        List<Integer> ids = new ArrayList<>();
        for (Board b : SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new MessagesRoomListJob(
                SeedSession.url(R.string.url_messages_list), p)).first(RoomResponse.class).getGroupItems()) {
            ids.add(b.getId());
        }
        return ids;
    }

    @Test
    public void leavingTheLastRowsRoomLeavesThatRoomOnly() throws Exception {
        ChatHost.room(SeedSession.EMAIL);
        ChatHost.room(ChatHost.PEER);
        BaseActivity home = ChatHost.open(new MessagesRoomListFragment(), MessagesRoomListFragment.TAG);
        SlidePullToRefreshListView rooms = (SlidePullToRefreshListView) home.findViewById(R.id.msg_board_folder_list);
        ListView list = rooms.getRefreshableView();
        ChatHost.settle(() -> list.getChildAt(list.getChildCount() - 1) instanceof SlideItemView
                || list.getChildCount() > 1 && list.getChildAt(list.getChildCount() - 2) instanceof SlideItemView);

        // a finger's long press on the last room row shown, then its "leave" slide action and the dialog's Done
        int last = list.getChildCount() - 1;
        while (!(list.getChildAt(last) instanceof SlideItemView)) {
            last--;
        }
        View row = list.getChildAt(last);
        int position = list.getPositionForView(row);
        Board shown = (Board) rooms.getAdapter().getItem(position - list.getHeaderViewsCount());
        List<Integer> before = serverRooms();
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        row.findViewById(R.id.list_item_msg_board_slide_out).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ChatHost.settle(() -> {
            try {
                return !serverRooms().contains(shown.getId());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        before.remove(Integer.valueOf(shown.getId()));
        assertEquals(before, serverRooms());
    }
}
