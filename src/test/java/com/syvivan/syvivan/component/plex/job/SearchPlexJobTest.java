/*
 * Runs SearchPlexJob with keyword "example" and the package name as MLKey. It takes the response
 * text of config event 4354 from BUS_COMPONENTS and parses it as a SearchPlexResponse. Exactly one
 * station must come back, named Example Station and pointing at the AppHost server's base URL.
 */
package com.syvivan.syvivan.component.plex.job;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.model.Customer;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.job.SeedSession;
import com.syvivan.syvivan.component.plex.model.SearchPlexResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Station search: PlexSearchListFragment.searchPlex (SearchPlexJob). */
@RunWith(RobolectricTestRunner.class)
public class SearchPlexJobTest {

    @Test
    public void keywordFindsTheStationOnTheComponentsBus() {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", "example");
        // MLKey is the application's package name, URI-encoded before it goes into the params.
        params.put("MLKey", Uri.encode(RuntimeEnvironment.getApplication().getPackageName()));

        // config(4354) fails unless an event of that type was posted. Its response is the raw JSON
        // text that is parsed below.
        String reply = SeedSession.Events.run(EventBuses.BUS_COMPONENTS,
                new SearchPlexJob(SeedSession.url(R.string.url_search_plex), params)).config(4354).getResponse();

        List<Customer> found = JSONParser.parse(reply, SearchPlexResponse.class).getPlexList();
        // Exactly one hit: the keyword must not match any other seeded station.
        assertEquals(1, found.size());
        assertEquals("Example Station", found.get(0).getOrganization());
        assertEquals(AppHost.server().baseUrl(), found.get(0).getMlServerUrl());
    }
}
