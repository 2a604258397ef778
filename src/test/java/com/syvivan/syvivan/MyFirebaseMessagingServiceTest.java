/*
 * Checks how the messaging service turns a data-only push into a posted notification while
 * Robolectric's ActivityManager reports the app's own task as running, with HomeActivity as its
 * base and top activity. Each test fakes that task list and builds the service through
 * Robolectric. It then calls onMessageReceived directly with a hand-built RemoteMessage and reads
 * the shadow NotificationManager. One test checks the text made from a message template and its
 * language map. The other counts what a push of another type leaves posted.
 */
package com.syvivan.syvivan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.syvivan.syvivan.component.home.activity.HomeActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push arrives while the app runs on screen: the messaging service posts its notification. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    @Test
    public void podInvitationWithoutTopicIsNotified() {
        Context app = RuntimeEnvironment.getApplication();
        // as a device reports it: the app's task, with Home on top
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Setting both base and top to HomeActivity, and installing that single task through the
        // ActivityManager shadow, is what lets the service see the app as running on screen.
        task.baseActivity = task.topActivity = new ComponentName(app, HomeActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // The msg holds placeholders in braces, and langKey is a JSON map from each placeholder
        // name to its text; board_id and serverId travel as strings, as all data values of a push
        // do.
        RemoteMessage push = new RemoteMessage.Builder("station@push").addData("type", "pod").addData("board_id", "21")
                .addData("serverId", "1").addData("msg", "{station_name}\nYou were invited to {pod_name}")
                .addData("langKey", "{\"station_name\":\"Example Station\",\"pod_name\":\"Design\"}").build();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(push);

        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(210001);
        // The first line of the template, after substitution, becomes the title and the rest
        // becomes the text: "{station_name}\nYou were invited to {pod_name}" with this langKey map
        // gives "Example Station" and "You were invited to Design".
        assertEquals("Example Station", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You were invited to Design", posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pushOfAnotherTypeKeepsItsNotificationBesideTheGroupSummary() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = new ComponentName(app, HomeActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        RemoteMessage push = new RemoteMessage.Builder("station@push").addData("type", "notice").addData("serverId", "1")
                .addData("msg", "A new notice").build();
        // Unlike the first push, this one carries no board_id and no langKey, only a plain msg.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(push);

        // the push's own notification and the group's summary
        assertEquals(2, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
