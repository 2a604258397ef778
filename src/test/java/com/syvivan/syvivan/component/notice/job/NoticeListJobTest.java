/*
 * Adds a notice through NoticeAddJob with the session token, then fetches the notice list through
 * NoticeListJob and parses the reply to check that the new notice comes first.
 */
package com.syvivan.syvivan.component.notice.job;

import static org.junit.Assert.assertEquals;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.job.SeedSession;
import com.syvivan.syvivan.component.notice.model.NoticeListResponse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notices: NoticeEditFragment's add (NoticeAddJob) then NoticeListFragment.loadNoticeList (NoticeListJob). */
@RunWith(RobolectricTestRunner.class)
public class NoticeListJobTest {

    @Test
    public void addedNoticeHeadsTheList() throws Exception {
        Map<String, String> add = new HashMap<>();
        add.put("token", SeedSession.token());
        add.put("title", "Fire drill");
        add.put("message", "Friday 3pm, meet outside.");
        add.put("homeview", "N");
        add.put("fslinks", "");
        // The add is run and its event is read through config(4188) before the list job is built,
        // so the list request goes out only after the add.
        SeedSession.Events.run(EventBuses.BUS_CONFIG, new NoticeAddJob(RuntimeEnvironment.getApplication(),
                SeedSession.url(R.string.url_notice_add), add, null)).config(4188);

        Map<String, String> list = new HashMap<>();
        list.put("token", SeedSession.token());
        String reply = SeedSession.Events.run(EventBuses.BUS_CONFIG,
                new NoticeListJob(SeedSession.url(R.string.url_notice_list), list)).config(4185).getResponse();

        // Only index 0 is checked, so the newest notice must head the items; an older notice with
        // the same title would also pass.
        assertEquals("Fire drill", JSONParser.parse(reply, NoticeListResponse.class).getItems().get(0).getTitle());
    }
}
