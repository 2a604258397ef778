/*
 * Runs WearPodListJob directly against the topic-count URL, first with a signed-in token and then
 * with a refused one, while collecting events on BUS_COMPONENTS. The good token must give config
 * type 4395, with a response that contains "itemsCount". The bad token must give type 4396.
 */
package com.syvivan.syvivan.wearwatch.job;

import static org.junit.Assert.assertTrue;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.SignIn;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone side of the watch's pod-count request, as wearwatch/ListenerService builds it (url_topic_count on the station). */
@RunWith(RobolectricTestRunner.class)
public class WearPodListJobTest {
    @Test
    public void countsAreForwardedRawAndARefusedTokenAnswersFailure() throws Exception {
        String url = String.format(RuntimeEnvironment.getApplication().getString(R.string.url_topic_count), AppHost.server().baseUrl());
        Map<String, String> params = new HashMap<>();
        params.put("token", SignIn.token());
        // One collector sees both runs, and try-with-resources closes it when the block ends.
        try (SignIn.Events comp = new SignIn.Events(EventBuses.BUS_COMPONENTS)) {
            new WearPodListJob(url, params).run();
            assertTrue(comp.config(4395).getResponse().contains("itemsCount"));

            params.put("token", "not-a-session");
            new WearPodListJob(url, params).run();
            comp.config(4396);
        }
    }
}
