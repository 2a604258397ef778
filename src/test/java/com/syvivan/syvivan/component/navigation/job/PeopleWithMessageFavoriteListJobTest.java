/*
 * Runs the favourites job twice with one parameter map. With the signed-in token, the reply of
 * config event 4224 must parse with non-null groupItems and peoples. With the token set to
 * "stale", the exception bus must report error code 4. Each SignIn.Events listens on one bus
 * inside a try-with-resources block, so it is closed before the next request runs.
 */
package com.syvivan.syvivan.component.navigation.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.navigation.model.PeopleListWithMessageResponse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The right drawer's DM favourites (BaseActivity.loadFavoritePeoples, token = dfToken). */
@RunWith(RobolectricTestRunner.class)
public class PeopleWithMessageFavoriteListJobTest {
    @Test
    public void signedInUserGetsRoomsAndPeopleAndAStaleTokenIsRefused() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("token", SignIn.token());
        // Closing the config capture at the end of this block means the second run is seen only by
        // the exception capture.
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            new PeopleWithMessageFavoriteListJob(SignIn.url(R.string.url_people_with_message_favorite_list), params).run();
            PeopleListWithMessageResponse reply =
                    JSONParser.parse(config.config(4224).getResponse(), PeopleListWithMessageResponse.class);
            assertNotNull(reply.getGroupItems());
            assertNotNull(reply.getPeoples());
        }
        // The same map is reused and only the token changes, so the refusal depends on the token
        // alone.
        params.put("token", "stale");
        try (SignIn.Events errors = new SignIn.Events(EventBuses.BUS_EXCEPTION)) {
            // The job is run directly with run(), and its error reaches the open exception
            // capture.
            new PeopleWithMessageFavoriteListJob(SignIn.url(R.string.url_people_with_message_favorite_list), params).run();
            assertEquals(4, errors.errorCode());
        }
    }
}
