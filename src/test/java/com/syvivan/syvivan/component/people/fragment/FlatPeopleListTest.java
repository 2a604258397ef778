/*
 * Reaches the flat people list by tapping through the app as a user does, then checks two things:
 * picking a person opens a chat with them, and clearing the search brings everyone back. The
 * shared flatList helper clicks four buttons in order, gives each 2.5 s to settle, and waits until
 * the list shows the expected person. Both tests start from it.
 */
package com.syvivan.syvivan.component.people.fragment;

import static com.syvivan.syvivan.component.people.fragment.PeopleScreensTest.settle;
import static com.syvivan.syvivan.component.people.fragment.PeopleScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.component.message.fragment.MessageListFragment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The flat people list (Open Station) that a chat's new message opens: a person picked there, its search. */
@RunWith(RobolectricTestRunner.class)
public class FlatPeopleListTest {

    /** Ann goes as a person goes: Ben's profile, Message, the rooms list, new message; the list shows Ben. */
    private static View flatList(AppHost host, Activity home) throws Exception {
        // Each id belongs to the screen that the previous click opened, so the order of the array
        // is the order of the screens.
        for (String button : new String[]{"home_list_item_sender_image", "people_profile_send_message", "action_folers", "message_send"}) {
            host.click(home, button);
            host.settle(2500);
        }
        View list = home.findViewById(R.id.people_profile_list);
        // settle returns on timeout without failing, so a list that never shows the name is left
        // to the callers' own assertions.
        settle(() -> texts(list, new ArrayList<>()).contains("Ben Open"));
        return list;
    }

    @Test
    public void personPickedForANewMessageOpensTheChatWithThem() throws Exception {
        AppHost host = new AppHost(false, null);
        Activity home = SignIn.home(host, "ann@open.example");
        flatList(host, home);
        host.text(home, "Ben Open", false);
        host.settle(2500);
        // peek reads the top of the fragment tag stack, so the chat must be the last fragment
        // pushed.
        assertEquals(MessageListFragment.TAG, BaseActivity.mFragmentTags.peek());
        View chat = ((BaseActivity) home).getSupportFragmentManager().findFragmentByTag(MessageListFragment.TAG).getView();
        assertTrue(texts(chat, new ArrayList<>()).contains("Ben Open"));
    }

    @Test
    public void emptiedSearchFieldShowsEveryoneAgain() throws Exception {
        AppHost host = new AppHost(false, null);
        Activity home = SignIn.home(host, "ann@open.example");
        View list = flatList(host, home);
        host.type(home, "common_search", "zzz");
        host.click(home, "common_search_icon");
        // The icon applies the filter, and the list is awaited empty of the name before the field
        // is cleared, so the reappearance below can come only from the clearing.
        settle(() -> !texts(list, new ArrayList<>()).contains("Ben Open"));
        // No icon tap follows this, so the list must refill from the emptied text alone.
        host.type(home, "common_search", "");
        settle(() -> texts(list, new ArrayList<>()).contains("Ben Open"));
        assertTrue(texts(list, new ArrayList<>()).contains("Ben Open"));
    }
}
