/*
 * Covers the station jobs against the AppHost server: checking an invitation code, fetching
 * station info for an invited URL, adding and removing a station as seen in the channel list,
 * clearing a station push token, and saving the station order. Each job runs through
 * SeedSession.Events.run on one bus. config(n) requires an EventConfig of type n, and errorCode
 * reads the server's error code.
 */
package com.syvivan.syvivan.component.plex.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.events.InvitePlexInfoEvent;
import com.syvivan.syvivan.common.model.Customer;
import com.syvivan.syvivan.common.model.CustomerResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.job.ChannelListJob;
import com.syvivan.syvivan.component.home.job.SeedSession;
import com.syvivan.syvivan.component.home.model.Channel;
import com.syvivan.syvivan.component.home.model.ChannelListPayload;
import com.syvivan.syvivan.component.home.model.FlexInfo;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stations: InviteStationAddActivity (validate code, station info, add) and StationSelectFragment (reorder, remove). */
@RunWith(RobolectricTestRunner.class)
public class StationJobsTest {
    /**
     * An address distinct from the AppHost server. It serves as the added or invited station's
     * URL, so it can be told apart in the channel list and in the station info that comes back.
     */
    private static final String OTHER = "http://127.0.0.1:1/other-station";

    /**
     * Pairs up keys and values. Unlike SeedLogin.params it adds no token, so callers pass "token"
     * themselves. With an odd count such as ("a", "1", "b"), i reaches 2 and kv[3] throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return p;
    }

    /**
     * The same MLKey the screens send: the package name, URI-encoded.
     */
    private static String mlKey() {
        return Uri.encode(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Fetches a fresh channel list and reports whether any channel has exactly this server URL.
     * Calling equals on the argument copes with channels whose URL is null.
     */
    private static boolean listed(String serverUrl) throws Exception {
        ChannelListPayload list = SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new ChannelListJob(
                SeedSession.url(R.string.url_channel_list), params("token", SeedSession.token(), "refreshYN", "Y",
                "appId", RuntimeEnvironment.getApplication().getPackageName()))).first(ChannelListPayload.class);
        for (Channel c : list.getChannels()) {
            if (serverUrl.equals(c.getServerUrl())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void inviteCodeNamesTheStation() {
        String reply = SeedSession.Events.run(EventBuses.BUS_CONFIG, new ValidateInviteInfoJob(
                SeedSession.url(R.string.url_people_validate_invite_info),
                params("email", SeedSession.EMAIL, "code", "1", "MLKey", mlKey()))).config(4400).getResponse();
        // The config 4400 response is JSON that holds the matched station as a Customer.
        Customer station = JSONParser.parse(reply, CustomerResponse.class).getCustomer();
        assertEquals("Example Station", station.getOrganization());
        assertEquals(AppHost.server().baseUrl(), station.getMlServerUrl());
    }

    @Test
    public void unknownInviteCodeReportsTheServerCode() {
        // An unknown code reaches the config bus as an error carrying server code 12.
        assertEquals(12, SeedSession.Events.run(EventBuses.BUS_CONFIG, new ValidateInviteInfoJob(
                SeedSession.url(R.string.url_people_validate_invite_info),
                params("email", SeedSession.EMAIL, "code", "no-such-code", "MLKey", mlKey()))).errorCode());
    }

    @Test
    public void homelessInviteGetsTheStationInfoWithTheInvitedUrl() {
        // url_plex_info takes only the server base URL, unlike SeedSession.url. The info must come
        // back with the company from the server but the server URL set to OTHER, the invited
        // address passed to the job.
        String url = String.format(RuntimeEnvironment.getApplication().getString(R.string.url_plex_info), AppHost.server().baseUrl());
        FlexInfo info = SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new InviteFlexInfoJob(url, OTHER,
                params("loginId", SeedSession.EMAIL))).first(InvitePlexInfoEvent.class).getFlexInfo();
        assertEquals("Example Station", info.getCompany());
        assertEquals(OTHER, info.getServerUrl());
    }

    @Test
    public void addedStationIsListedAndRemovingItClearsItsPushToken() throws Exception {
        // The add must be acknowledged as 4355, and afterwards the channel list must contain
        // OTHER.
        SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new PlexAddDeleteJob(SeedSession.url(R.string.url_search_plex_add),
                params("token", SeedSession.token(), "plexName", "Other Station", "plexUrl", OTHER,
                        "plexDomain", "other.example", "stationNo", "7", "MLKey", mlKey()))).config(4355);
        assertTrue(listed(OTHER));

        // The extra true argument selects removal. It is acknowledged as 4356, with the removed
        // station's URL as the response, and the channel list must then no longer contain OTHER.
        String removed = SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new PlexAddDeleteJob(
                SeedSession.url(R.string.url_search_plex_del), params("token", SeedSession.token(), "plexUrl", OTHER), true))
                .config(4356).getResponse();
        assertEquals(OTHER, removed);
        assertTrue(!listed(OTHER));

        // StationSelectFragment.stationPushTokenDel: the station's own server, reached with the plexUrl
        String pushDel = String.format(RuntimeEnvironment.getApplication().getString(R.string.url_station_push_del),
                AppHost.server().baseUrl());
        // The push-token removal goes to the AppHost server's push URL with an empty pushToken and
        // must be acknowledged as 4428.
        SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new StationPushRemoveJob(pushDel, params("pushToken", "")))
                .config(4428);
    }

    @Test
    public void stationOrderIsAcknowledgedAs4437() throws Exception {
        // Saving the order "1" must be acknowledged as config type 4437; the reply content is not
        // checked.
        SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new StationOrderJob(SeedSession.url(R.string.url_channel_order),
                params("token", SeedSession.token(), "order", "1"))).config(4437);
    }
}
