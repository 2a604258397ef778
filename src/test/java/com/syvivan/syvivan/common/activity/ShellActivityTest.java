package com.syvivan.syvivan.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.component.authenticate.activity.AppAccessPermissionGuidesActivity;
import com.syvivan.syvivan.component.home.job.ReminderDelJob;
import com.syvivan.syvivan.component.home.job.ReminderListJob;
import com.syvivan.syvivan.component.home.job.ReminderSetJob;
import com.syvivan.syvivan.component.home.model.ReminderPayload;
import com.syvivan.syvivan.component.splash.activity.SplashActivity;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The BaseActivity shell's own rules, on a plain BaseActivity screen: restart guard, error dialogs, reminder alarms. */
@RunWith(RobolectricTestRunner.class)
public class ShellActivityTest {
    private final SyvivanApplicaiton app = (SyvivanApplicaiton) RuntimeEnvironment.getApplication();

    private void loadLanguage() {
        Map<String, String> strings = new HashMap<>();
        strings.put("13", "That address is not valid.");
        app.updateLanguage(strings, Collections.singletonMap("1", "Available"));
    }

    private static Map<String, String> params(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void screenWithoutLanguagePackRestartsFromSplash() {
        ActivityController<AppAccessPermissionGuidesActivity> lost = Robolectric.buildActivity(AppAccessPermissionGuidesActivity.class).create();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("com.syvivan.syvivan.EXTRA_APP_RESTART_RUN", false));
        assertTrue(lost.get().isFinishing());

        loadLanguage();
        ActivityController<AppAccessPermissionGuidesActivity> kept = Robolectric.buildActivity(AppAccessPermissionGuidesActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(kept.get().isFinishing());
        kept.pause().stop().destroy();
        lost.destroy();
    }

    @Test
    public void errorCodeIsShownWithItsLocalizedTextOnlyWhileVisible() {
        loadLanguage();
        BaseActivity.errorCodeHelperDialog = null;
        ActivityController<AppAccessPermissionGuidesActivity> c = Robolectric.buildActivity(AppAccessPermissionGuidesActivity.class).setup();
        c.pause();
        c.get().onEventMainThread(BaseExceptionEvent.eventWithErrorCode(13));
        assertNull(BaseActivity.errorCodeHelperDialog);

        c.resume();
        c.get().onEventMainThread(BaseExceptionEvent.eventWithErrorCode(13));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        TextView message = shown.findViewById(android.R.id.message);
        assertEquals("That address is not valid.", message.getText().toString());
        shown.dismiss();
        BaseActivity.errorCodeHelperDialog = null;
        c.pause().stop().destroy();
    }

    @Test
    public void remindersFromTheServerBecomeExactAlarms() throws Exception {
        loadLanguage();
        app.setServerUrl(AppHost.server().baseUrl());
        app.setConnectorType("java");
        String token = SignIn.token();
        String topicId = "103"; // the seeded "Welcome" topic
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date at = new Date(System.currentTimeMillis() + 3L * 24 * 3600 * 1000);
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            new ReminderSetJob(SignIn.url(R.string.url_topic_reminder_set),
                    params("token", token, "topicId", topicId, "schedule", utc.format(at))).run();
            config.config(4449);
        }

        ActivityController<AppAccessPermissionGuidesActivity> screen =
                Robolectric.buildActivity(AppAccessPermissionGuidesActivity.class).setup();
        // the screen is on BUS_CONFIG; the list job posts its payload there (on this, the main thread)
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            new ReminderListJob(SignIn.url(R.string.url_topic_reminder_list), params("token", token)).run();
            assertFalse(config.await(ReminderPayload.class).getItems().isEmpty());
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (topicId.equals(shadowOf(a.operation).getSavedIntent().getStringExtra("topicId"))) {
                alarm = a;
            }
        }
        assertNotNull("no alarm for the reminder", alarm);
        assertEquals(at.getTime() / 60000, alarm.getTriggerAtMs() / 60000);
        assertEquals(SignIn.url(R.string.url_topic_reminder_del),
                shadowOf(alarm.operation).getSavedIntent().getStringExtra("delurl"));

        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            new ReminderDelJob(SignIn.url(R.string.url_topic_reminder_del), params("token", token, "topicId", topicId)).run();
            config.config(4450);
            new ReminderListJob(SignIn.url(R.string.url_topic_reminder_list), params("token", token)).run();
            assertTrue(config.await(ReminderPayload.class).getItems().isEmpty());
        }
        screen.pause().stop().destroy();
    }
}
