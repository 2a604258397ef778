/*
 * Signs in to Home and counts the topic number views that are shown anywhere in its window. It
 * then turns the drawer's topic-number check box off and expects none to be shown. Finally it
 * launches Home again and expects the check box to stay off.
 */
package com.syvivan.syvivan.component.settings.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.job.SignIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's topic-number switch: Home's topic rows show their #number only while it is on, and it starts as left. */
@RunWith(RobolectricTestRunner.class)
public class TopicNumberSwitchTest {

    /**
     * Walks the view tree depth-first and adds every view with the topic number id that isShown,
     * meaning it and all its ancestors are visible. It returns the list it was given.
     */
    private static List<View> shownNumbers(View v, List<View> found) {
        if (v.getId() == R.id.msg_board_topic_id_text && v.isShown()) {
            found.add(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                shownNumbers(((android.view.ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }

    @Test
    public void switchingTopicNumbersOffHidesThemOnHome() throws Exception {
        AppHost host = new AppHost(false, null);
        Activity home = SignIn.home(host);
        View root = home.getWindow().getDecorView();
        CheckBox numbers = home.findViewById(R.id.slide_menu_topic_number_check);
        // Numbers start on, with at least one shown.
        assertTrue(numbers.isChecked());
        assertFalse(shownNumbers(root, new ArrayList<>()).isEmpty());

        numbers.performClick();
        // Gives Home 1 s to redraw its rows after the switch.
        host.settle(1000);
        assertEquals(0, shownNumbers(root, new ArrayList<>()).size());

        // Home opened again keeps the choice
        host.launch();
        // Waits up to 60 s for the relaunched Home.
        Activity again = host.until("HomeActivity", 60000);
        assertFalse(((CheckBox) again.findViewById(R.id.slide_menu_topic_number_check)).isChecked());
    }
}
