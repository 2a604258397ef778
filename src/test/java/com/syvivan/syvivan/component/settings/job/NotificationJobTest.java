/*
 * Runs NotificationJob and NotificationStatusJob against the server with the seeded session's
 * token. Message notifications are unsubscribed and the status job must report them off. They are
 * then subscribed again, and the status must show both message and mail notifications on. Both
 * NotificationJob posts are checked against BUS_CONFIG code 4112; the status is the first
 * SettingStatusPayload posted on BUS_COMPONENTS.
 */
package com.syvivan.syvivan.component.settings.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.component.home.job.SeedSession;
import com.syvivan.syvivan.component.settings.model.SettingStatusPayload;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SettingsNotificationFragment: (un)registerNotification (NotificationJob) and asyncCheckUserSettings (NotificationStatusJob). */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {

    /**
     * Sends the session token as both token and dfToken, plus the type. Each call builds a new
     * map, so adding fields to one request leaves the others unchanged.
     */
    private static Map<String, String> params(String type) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("token", SeedSession.token());
        params.put("dfToken", SeedSession.token());
        params.put("type", type);
        return params;
    }

    /**
     * Posts the status job with type status and returns the first SettingStatusPayload it
     * publishes.
     */
    private static SettingStatusPayload status() throws Exception {
        return SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new NotificationStatusJob(
                SeedSession.url(R.string.url_setting_subscription_status), params("status")))
                .first(SettingStatusPayload.class);
    }

    @Test
    public void messageNotificationsToggleOffAndOn() throws Exception {
        EventBuses.EventConfig off = SeedSession.Events.run(EventBuses.BUS_CONFIG, new NotificationJob(
                SeedSession.url(R.string.url_setting_unsubscribe_notification), params(NotificationJob.MSG_TYPE)))
                .config(4112);
        // The unsubscribe reply's response must be the string 0.
        assertEquals("0", off.getResponse());
        assertFalse(status().isMessagesNotificationEnabled());

        Map<String, String> on = params(NotificationJob.MSG_TYPE);
        on.put("platform", "Android");
        // Subscribing adds the platform and an empty push token to the message-type parameters.
        on.put("push_token", "");
        SeedSession.Events.run(EventBuses.BUS_CONFIG, new NotificationJob(
                SeedSession.url(R.string.url_setting_subscribe_notification), on)).config(4112);
        SettingStatusPayload after = status();
        assertTrue(after.isMessagesNotificationEnabled());
        // Mail notifications are checked as well; after the subscribe the status must report them
        // on.
        assertTrue(after.isMailNotificationEnabled());
    }
}
