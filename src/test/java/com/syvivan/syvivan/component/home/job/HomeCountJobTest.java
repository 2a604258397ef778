/*
 * Checks the slide-menu count request end to end. HomeCountJob runs for ApplicationComponent.Slide
 * with the session token and a fixed date range, and must post a config event of type 4153 on
 * BUS_CONFIG. Its JSON must then give the notice count both through its own getter and by menu id.
 */
package com.syvivan.syvivan.component.home.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.model.HomeCountResponse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Slide menu counts: BaseActivity.loadSlideMenuCount (HomeCountJob, ApplicationComponent.Slide). */
@RunWith(RobolectricTestRunner.class)
public class HomeCountJobTest {

    /**
     * Only the token varies between callers; the date range is fixed text, so every run asks for
     * the same window.
     */
    private static Map<String, String> params(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("fromDate", "2024-01-01 00:00:00");
        params.put("toDate", "2024-01-03 00:00:00");
        return params;
    }

    @Test
    public void slideCountsArriveAs4153() throws Exception {
        // config(4153) fails the test at once if no config event of that type was posted.
        EventBuses.EventConfig event = SeedSession.Events.run(EventBuses.BUS_CONFIG, new HomeCountJob(
                SeedSession.url(R.string.url_home_dashboard_count), params(SeedSession.token()), ApplicationComponent.Slide))
                .config(4153);

        HomeCountResponse counts = JSONParser.parse(event.getResponse(), HomeCountResponse.class);
        assertTrue(counts.getCounts().containsKey("notice"));
        // The dedicated getter and the lookup by menu id must agree for the key checked just
        // above.
        assertEquals(counts.getNoticeCount(), counts.getCountByMenuId("notice"));
    }
}
