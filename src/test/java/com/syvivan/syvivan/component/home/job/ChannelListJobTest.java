/*
 * Runs the channel list request that follows login, with the session token, refreshYN "Y" and the
 * app id. It awaits the single ChannelListPayload posted on BUS_COMPONENTS and checks the seeded
 * stations by count and order.
 */
package com.syvivan.syvivan.component.home.job;

import static org.junit.Assert.assertEquals;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.component.home.model.ChannelListPayload;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BaseActivity.loadChannelList after login: the channel list arrives as one payload on BUS_COMPONENTS. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListJobTest {

    @Test
    public void channelListAfterLoginHoldsTheStation() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("token", SignIn.token());
        // refreshYN "Y" is sent as in the app's own call.
        params.put("refreshYN", "Y");
        params.put("appId", "com.syvivan.kggroupdcs");
        try (SignIn.Events comp = new SignIn.Events(EventBuses.BUS_COMPONENTS)) {
            new ChannelListJob(SignIn.url(R.string.url_channel_list), params).run();
            ChannelListPayload payload = comp.await(ChannelListPayload.class);
            // The seed holds three stations, and they must come back in this order, since the
            // assertions below check them by index.
            assertEquals(3, payload.getChannels().size());
            assertEquals("Example Station", payload.getChannels().get(0).getName());
            assertEquals("Second Station", payload.getChannels().get(1).getName());
            assertEquals("Open Station", payload.getChannels().get(2).getName());
        }
    }
}
