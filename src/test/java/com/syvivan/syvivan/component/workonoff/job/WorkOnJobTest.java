/*
 * Exercises the commute requests on BUS_CONFIG with the SeedSession token. One test records a
 * work-on and then a work-off, reads page 1 of the history, and expects the off entry first and
 * the on entry second. The other sends a work-off by itself and expects error code 58, with no
 * config event of type 4455, the type the successful work-off waits for in the first test.
 */
package com.syvivan.syvivan.component.workonoff.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.job.SeedSession;
import com.syvivan.syvivan.component.workonoff.model.CommuteLog;
import com.syvivan.syvivan.component.workonoff.model.CommuteLogResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BaseActivity.saveWorkOn / saveWorkOff (WorkOnJob, WorkOffJob) and WorkOnHistoryFragment (WorkLogListJob). */
@RunWith(RobolectricTestRunner.class)
public class WorkOnJobTest {

    /**
     * Shared fields for a work-on or work-off: token, timezone, an empty name and coordinates. The
     * history reports these back as the location "37.5665,126.978".
     */
    private static Map<String, String> place() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("token", SeedSession.token());
        params.put("timezone", "Asia/Seoul");
        params.put("name", "");
        params.put("latitude", "37.5665");
        params.put("longitude", "126.978");
        return params;
    }

    /**
     * A work-off sends the same place plus "work" = "90", which the history returns as the newest
     * entry's work time.
     */
    private static Map<String, String> workOff() throws Exception {
        Map<String, String> off = place();
        off.put("work", "90");
        return off;
    }

    @Test
    public void workOnThenOffShowsInTheHistoryNewestFirst() throws Exception {
        SeedSession.Events.run(EventBuses.BUS_CONFIG,
                new WorkOnJob(SeedSession.url(R.string.url_work_on_save), place())).config(4454);
        SeedSession.Events.run(EventBuses.BUS_CONFIG,
                new WorkOffJob(SeedSession.url(R.string.url_work_off_save), workOff())).config(4455);

        Map<String, String> history = new HashMap<>();
        history.put("token", SeedSession.token());
        history.put("pageNum", "1");
        history.put("timezone", "Asia/Seoul");
        history.put("user_id", "");
        history.put("appId", RuntimeEnvironment.getApplication().getPackageName());
        String reply = SeedSession.Events.run(EventBuses.BUS_CONFIG,
                new WorkLogListJob(SeedSession.url(R.string.url_work_page_log_list), history)).config(4457).getResponse();

        // Index 0 is the most recent entry, so the work-off must be recorded after the work-on for
        // the first check to pass.
        List<CommuteLog> logs = JSONParser.parse(reply, CommuteLogResponse.class).getData();
        assertEquals("OUT", logs.get(0).getStatus());
        assertEquals(90, logs.get(0).getWorkTime());
        assertEquals("IN", logs.get(1).getStatus());
        assertEquals("37.5665,126.978", logs.get(1).getLocation());
    }

    @Test
    public void workOffWhileOffGoesToTheExceptionBusWithTheServerCode() throws Exception {
        SeedSession.Events events = SeedSession.Events.run(EventBuses.BUS_CONFIG,
                new WorkOffJob(SeedSession.url(R.string.url_work_off_save), workOff()));

        assertEquals(58, events.errorCode());
        // A failure alone is not enough: any posted EventConfig of type 4455 also fails the test.
        assertFalse(events.posted.stream().anyMatch(o -> o instanceof EventBuses.EventConfig
                && ((EventBuses.EventConfig) o).getConfigType() == 4455));
    }
}
