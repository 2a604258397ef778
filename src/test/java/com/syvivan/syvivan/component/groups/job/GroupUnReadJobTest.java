/*
 * Marks one seeded topic unread, reloads its timeline row, then marks it read, and checks its read
 * flag ("N" or "Y") after each step. The steps must run in this order: the middle reload checks
 * that the unread state survives a row refresh, and only then is the topic set back to read. Each
 * assertion calls HomeTopicJobsTest.welcomeTopic() again rather than reading the topic captured at
 * the start.
 */
package com.syvivan.syvivan.component.groups.job;

import static org.junit.Assert.assertEquals;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.home.job.HomeSingleTopicDetailJob;
import com.syvivan.syvivan.component.home.job.HomeTopicJobsTest;
import com.syvivan.syvivan.component.home.job.SeedSession;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** StationHomeFragment.setTopicUnread / setTopicRead (GroupUnReadJob): 4251 / 4252, and the timeline shows the state. */
@RunWith(RobolectricTestRunner.class)
public class GroupUnReadJobTest {

    @Test
    public void unreadThenReadIsPostedAndShownOnTheTimeline() throws Exception {
        // Captured once, only for its topic id and board id, which all three requests reuse.
        Topic topic = HomeTopicJobsTest.welcomeTopic();
        Map<String, String> unread = new HashMap<>();
        unread.put("token", SeedSession.token());
        unread.put("id", String.valueOf(topic.getId()));
        // The unread request sends the session token and the topic id under "id", and passes false
        // as GroupUnReadJob's last argument.
        SeedSession.Events.run(EventBuses.BUS_CONFIG,
                new GroupUnReadJob(SeedSession.url(R.string.url_group_topic_unread), unread, false)).config(4251);
        assertEquals("N", HomeTopicJobsTest.welcomeTopic().getReadYn());
        // the POD_UNREAD event makes the screens refresh the row (url_msgboard_topic_view_for_list): it stays unread
        Map<String, String> row = new HashMap<>();
        row.put("token", SeedSession.token());
        row.put("id", String.valueOf(topic.getId()));
        row.put("memoYN", "N");
        // The row reload sends the same token and topic id plus memoYN "N". The assertion after it
        // checks that the reload still reports "N".
        SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new HomeSingleTopicDetailJob(
                SeedSession.url(R.string.url_msgboard_topic_view_for_list), row)).config(4438);
        assertEquals("N", HomeTopicJobsTest.welcomeTopic().getReadYn());

        // The read request uses a different key set: the board id under "boardId" and the topic id
        // under "topicId", not "id". It passes true as the job's last argument.
        Map<String, String> read = new HashMap<>();
        read.put("token", SeedSession.token());
        read.put("boardId", String.valueOf(topic.getBoard().getId()));
        read.put("topicId", String.valueOf(topic.getId()));
        SeedSession.Events.run(EventBuses.BUS_CONFIG,
                new GroupUnReadJob(SeedSession.url(R.string.url_group_topic_read), read, true)).config(4252);
        assertEquals("Y", HomeTopicJobsTest.welcomeTopic().getReadYn());
    }
}
