/*
 * Runs SpotListJob on BUS_CONFIG with the SeedSession token and takes the reply of config type
 * 4453. It then checks the name and latitude of the first spot in the parsed list.
 */
package com.syvivan.syvivan.component.workonoff.job;

import static org.junit.Assert.assertEquals;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.job.SeedSession;
import com.syvivan.syvivan.component.workonoff.model.Spot;
import com.syvivan.syvivan.component.workonoff.model.SpotListResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Spots: WorkOnLocationFragment.loadWorkOnLocList (SpotListJob). */
@RunWith(RobolectricTestRunner.class)
public class SpotListJobTest {

    /**
     * Query fields for the spot list: token, the app's package name as appId, scale "all" and a
     * position. The first spot expected back, "Head office" at latitude "37.5665", does not match
     * the latitude sent here, so the check reads the reply's data rather than an echo of the
     * request.
     */
    private static Map<String, String> params() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("token", SeedSession.token());
        params.put("appId", RuntimeEnvironment.getApplication().getPackageName());
        params.put("scale", "all");
        params.put("latitude", "37.5");
        params.put("longitude", "127.0");
        return params;
    }

    @Test
    public void spotListArrivesAs4453() throws Exception {
        String reply = SeedSession.Events.run(EventBuses.BUS_CONFIG,
                new SpotListJob(SeedSession.url(R.string.url_spot_list), params())).config(4453).getResponse();

        List<Spot> spots = JSONParser.parse(reply, SpotListResponse.class).getData();
        assertEquals("Head office", spots.get(0).getName());
        assertEquals("37.5665", spots.get(0).getLatitude());
    }
}
