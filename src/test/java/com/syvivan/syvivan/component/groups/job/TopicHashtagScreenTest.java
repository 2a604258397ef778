/*
 * Drives the topic composer through Robolectric as a user would, against hashtags the station
 * already holds. It seeds a topic with a tag, then opens the "General" topic list and taps add. It
 * types a message ending in "#", types part of a tag into the hashtag field, picks the suggestion
 * and saves. Each step waits with until, because the screens change only after replies arrive. The
 * final check reads the saved topic back with the detail job, so it tests what the station stored
 * rather than what the screen shows.
 */
package com.syvivan.syvivan.component.groups.job;

import static com.syvivan.syvivan.component.groups.job.BoardJobsTest.board;
import static com.syvivan.syvivan.component.groups.job.TopicActionJobsTest.addTopic;
import static com.syvivan.syvivan.component.groups.job.TopicActionJobsTest.detail;
import static org.junit.Assert.assertEquals;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicAddFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListFragment;
import com.syvivan.syvivan.component.settings.fragment.SettingsHost;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The topic composer's hashtag field, as a person types in it, against the hashtags the station holds. */
@RunWith(RobolectricTestRunner.class)
public class TopicHashtagScreenTest {
    private final AppHost host = new AppHost(false, null);

    /**
     * Checks the condition and settles the host for 200 ms between checks, for at most 60 seconds.
     * On timeout it returns without failing, so the next step or assertion is what reports the
     * problem.
     */
    private void until(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; !condition.call() && System.currentTimeMillis() < end; ) {
            host.settle(200);
        }
    }

    /** "Ideas #", then the suggestion "#budget" picked, posts "Ideas #budget". */
    @Test
    public void pickedSuggestionIsPostedWithItsHash() throws Exception {
        // The seeded "#budget" tag is what the station later offers as a suggestion for "bud".
        addTopic("Plan the #budget");
        GroupTopicListFragment list = new GroupTopicListFragment();
        list.setBoard(board("General"));
        BaseActivity home = SettingsHost.open(list, GroupTopicListFragment.TAG);
        host.click(home, "msg_board_topic_add");
        until(() -> home.lastFragment() instanceof GroupTopicAddFragment);
        host.append(home, "msg_board_topic_edit_message_edit", "Ideas #");
        // The hashtag field is waited for only after a "#" has been typed into the message.
        until(() -> host.view(home, "msg_board_topic_edit_message_hashtag").isShown());
        host.append(home, "msg_board_topic_edit_message_hashtag", "bud");
        // The typed "bud" has to bring back at least one suggestion row before a row can be
        // picked.
        until(() -> host.view(home, "msg_topic_hash_tag_item") != null);
        host.text(home, "#budget", false);
        host.click(home, "action_save");
        until(() -> home.lastFragment() instanceof GroupTopicDetailFragment);

        // The expected text is the typed "Ideas #" completed by the picked tag, with only one
        // hash. trim allows for whitespace around the stored message.
        assertEquals("Ideas #budget", detail(((GroupTopicDetailFragment) home.lastFragment()).getMTopic().getId()).getMessage().trim());
    }
}
