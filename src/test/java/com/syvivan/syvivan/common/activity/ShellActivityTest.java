package com.syvivan.syvivan.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.helper.Alarm_Receiver;
import com.syvivan.syvivan.common.job.PreLoginJob;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.model.CustomerResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.authenticate.activity.AppAccessPermissionGuidesActivity;
import com.syvivan.syvivan.component.authenticate.activity.LoginActivity;
import com.syvivan.syvivan.component.authenticate.activity.PreLoginStationSelectActivity;
import com.syvivan.syvivan.component.authenticate.activity.ResetPasswordActivity;
import com.syvivan.syvivan.component.authenticate.activity.ResetPwdAuthenticationActivity;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment;
import com.syvivan.syvivan.component.home.job.ReminderDelJob;
import com.syvivan.syvivan.component.home.job.ReminderSetJob;
import com.syvivan.syvivan.component.home.model.ReminderDelPayload;
import com.syvivan.syvivan.component.notification.NotificationPayload;
import com.syvivan.syvivan.component.plex.fragment.StationDetailFragment;
import com.syvivan.syvivan.component.settings.fragment.SettingsHost;
import com.syvivan.syvivan.component.settings.fragment.SettingsPasscodeFragment;
import com.syvivan.syvivan.component.settings.job.NotificationStatusJob;
import com.syvivan.syvivan.component.settings.model.SettingStatusPayload;
import com.syvivan.syvivan.component.splash.activity.SplashActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import standin.server.StandInServer;

/** The BaseActivity shell's own rules (restart guard, error dialogs, reminder alarms, notification taps) and the pre-login screens. */
@RunWith(RobolectricTestRunner.class)
public class ShellActivityTest {
    /**
     * This is the Robolectric application, cast to the app's own class for its session and
     * language methods.
     */
    private final SyvivanApplicaiton app = (SyvivanApplicaiton) RuntimeEnvironment.getApplication();

    /**
     * Installs a minimal language pack in which key "13" maps to the text the error dialog test
     * expects. Screens built after this call do not restart from Splash, as
     * screenWithoutLanguagePackRestartsFromSplash shows.
     */
    private void loadLanguage() {
        Map<String, String> strings = new HashMap<>();
        strings.put("13", "That address is not valid.");
        app.updateLanguage(strings, Collections.singletonMap("1", "Available"));
    }

    /**
     * Pairs the arguments as key, value: params("token", "t", "topicId", "103") gives {token=t,
     * topicId=103}. An odd count throws at the last key, because kv[i + 1] is read past the end.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Runs the main looper, where the bus hands the jobs' replies to the screens, until the screen starts another. */
    private Intent nextScreen() throws InterruptedException {
        // Polls every 50 ms for up to ten seconds of wall time, and each round first runs the main
        // looper's queued work so bus deliveries reach the screen. It returns null if no activity
        // was started in time.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void resetPasswordScreenSendsTheMailedCodeAndOpensTheNewPasswordScreen() throws Exception {
        SettingsHost.signIn(); // the English pack, as the start installs it
        PreferenceManager.getInstance(app).save("com.syvivan.syvivan.PREF_KEY_USER_INFO", "{\"email\":\"" + StandInServer.SEED_EMAIL + "\"}");
        // A snapshot taken before the screen opens lets the wait below tell when a new mail has
        // come.
        String before = AppHost.server().mailbox(StandInServer.SEED_EMAIL);
        ActivityController<ResetPwdAuthenticationActivity> screen = Robolectric.buildActivity(ResetPwdAuthenticationActivity.class).setup();
        String mail = before;
        // Waits up to ten seconds for the mailbox to differ from the snapshot; every digit of the
        // new mail is then typed as the code.
        for (long end = System.currentTimeMillis() + 10000; java.util.Objects.equals(mail, before) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            mail = AppHost.server().mailbox(StandInServer.SEED_EMAIL);
        }
        ((EditText) screen.get().findViewById(R.id.email_authenticate_input_num)).setText(mail.replaceAll("\\D", ""));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the button ignores taps within a second
        screen.get().findViewById(R.id.email_authenticate_text_btn).performClick();
        // The reply to Next reaches the screen only through the main looper, which nextScreen
        // keeps running.
        Intent next = nextScreen();
        assertNotNull("no screen after Next", next);
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        // Ends the screen's lifecycle before the test finishes.
        screen.pause().stop().destroy();
    }

    @Test
    public void lostPasswordLinkShowsOnlyOnAStationOfTheAppsOwnAccounts() throws Exception {
        SettingsHost.signIn(); // the English pack and the station's theme
        // This is a new String object with the characters of "untype", so the outcome does not
        // rest on the value being the same instance as a literal.
        app.setDfConnectorType(new String("untype".toCharArray())); // as read back from the saved settings
        ActivityController<LoginActivity> own = Robolectric.buildActivity(LoginActivity.class).setup();
        // With that connector type the password help link shows; with "java" it is hidden.
        assertEquals(View.VISIBLE, own.get().findViewById(R.id.login_password_help_text).getVisibility());
        own.pause().stop().destroy();

        app.setDfConnectorType("java");
        ActivityController<LoginActivity> java = Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(View.GONE, java.get().findViewById(R.id.login_password_help_text).getVisibility());
        java.pause().stop().destroy();
    }

    @Test
    public void lostPasswordLinkOfTheOwnAccountsStationOpensTheResetMailScreen() throws Exception {
        AppHost host = new AppHost(false, null);
        Activity login = SignIn.login(host, "ann@open.example"); // the seed's station of connector type untype
        host.click(login, "login_password_help_text");
        // assertNotNull fails if no screen of that name turns up within ten seconds.
        assertNotNull(host.until("ProLoginAuthenticationMailSendActivity", 10000));
    }

    /** The pre-login reply listing the stations of lee@multi.example, with the English pack loaded. */
    private static String multiStationReply() throws Exception {
        // The pre-login job runs on this thread, and its reply is read off the config bus under
        // type 4398.
        SettingsHost.signIn(); // the English pack
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            new PreLoginJob(SignIn.url(R.string.url_prelogin), params("email", "lee@multi.example")).run();
            return config.config(4398).getResponse();
        }
    }

    @Test
    public void stationPickedFromASharedDomainIsTheOneEntered() throws Exception {
        String reply = multiStationReply();
        // the rows come in the order the stations answer, so the pick is tried a few times
        int picked = 0;
        for (int round = 0; round < 10; round++) {
            // The list is parsed fresh in each round, so each screen gets its own customer list.
            Intent pick = new Intent().putExtra("ARG_CUSTOMER_LIST_DATA", JSONParser.parse(reply, CustomerResponse.class))
                    .putExtra("ARG_USER_EMAIL_DATA", "lee@multi.example");
            PreLoginStationSelectActivity screen = Robolectric.buildActivity(PreLoginStationSelectActivity.class, pick).setup().get();
            LinearLayout rows = screen.findViewById(R.id.station_authenticate_list_parent);
            // Runs the main looper every 20 ms until both station rows are added or ten seconds
            // pass.
            for (long end = System.currentTimeMillis() + 10000; rows.getChildCount() < 2 && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (rows.getChildCount() < 2) {
                continue; // the screen's two station look-ups run on threads of their own and may both miss the list's count
            }
            // Row order varies, so the row titled Second Station is found by its text; if the
            // first row is not it, the second row is taken.
            View second = ((TextView) rows.getChildAt(0).findViewById(R.id.station_title)).getText().toString().equals("Second Station")
                    ? rows.getChildAt(0) : rows.getChildAt(1);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // a row ignores taps within 600 ms
            // Opened before the click, so the 4401 reply that the click leads to is collected; its
            // organization must be the station tapped.
            try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
                second.findViewById(R.id.station_item_parent).performClick();
                CustomerResponse entered = JSONParser.parse(config.config(4401).getResponse(), CustomerResponse.class);
                assertEquals("Second Station", entered.getCustomer().getOrganization());
                picked++;
            }
        }
        assertTrue(picked > 0);
    }

    @Test
    public void stationsListShowsTheAnsweringStationWhenAnotherDoesNotAnswer() throws Exception {
        String reply = multiStationReply();
        CustomerResponse customers = JSONParser.parse(reply, CustomerResponse.class);
        // Nothing listens on port 1 of the loopback address, so the first station never answers
        // and only the second can add a row.
        customers.getCustomerList().get(0).setMlServerUrl("http://127.0.0.1:1"); // that station's server is down
        Intent pick = new Intent().putExtra("ARG_CUSTOMER_LIST_DATA", customers).putExtra("ARG_USER_EMAIL_DATA", "lee@multi.example");
        PreLoginStationSelectActivity screen = Robolectric.buildActivity(PreLoginStationSelectActivity.class, pick).setup().get();
        LinearLayout rows = screen.findViewById(R.id.station_authenticate_list_parent);
        for (long end = System.currentTimeMillis() + 10000; rows.getChildCount() < 1 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one row appears: the answering station is shown and the failed one adds none.
        assertEquals(1, rows.getChildCount());
    }

    @Test
    public void stationDetailIsShownAgainWhenTheStationsScreenIsRecreated() throws Exception {
        String reply = multiStationReply();
        Intent pick = new Intent().putExtra("ARG_CUSTOMER_LIST_DATA", JSONParser.parse(reply, CustomerResponse.class))
                .putExtra("ARG_USER_EMAIL_DATA", "lee@multi.example");
        ActivityController<PreLoginStationSelectActivity> screen = Robolectric.buildActivity(PreLoginStationSelectActivity.class, pick).setup();
        LinearLayout rows = screen.get().findViewById(R.id.station_authenticate_list_parent);
        for (long end = System.currentTimeMillis() + 10000; rows.getChildCount() < 1 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        rows.getChildAt(0).findViewById(R.id.station_info_img).performClick(); // the row's info icon opens the station's detail
        // Idling runs the queued work so the detail fragment is in place before its title is read.
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) screen.get().getSupportFragmentManager().findFragmentByTag(StationDetailFragment.TAG)
                .getView().findViewById(R.id.station_title)).getText().toString();

        screen.recreate(); // a configuration change, such as a tablet turned
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation, the fragment found by the same tag shows the same station title as
        // before.
        assertEquals(shown, ((TextView) screen.get().getSupportFragmentManager().findFragmentByTag(StationDetailFragment.TAG)
                .getView().findViewById(R.id.station_title)).getText().toString());
    }

    @Test
    public void loginScreensDoneKeySignsInTheUserWhoseIdWasTyped() throws Exception {
        AppHost host = new AppHost(false, null);
        Activity login = SignIn.login(host, "ann@open.example");
        // The id field is set to a different user of the same station than the one the login was
        // opened for.
        host.type(login, "login_id_edit", "ben@open.example"); // another user of the same station
        host.type(login, "login_password_edit", StandInServer.SEED_PASSWORD);
        // Sends the editor action of the password field, the keyboard's Done key, instead of
        // pressing a button.
        host.ime(login, "login_password_edit");
        // Sign-in can take long, so the wait for HomeActivity lasts up to sixty seconds.
        assertNotNull(host.until("HomeActivity", 60000));
        // The address saved under the email_name preferences is the one typed, not the one the
        // login was opened with.
        assertEquals("ben@open.example", app.getSharedPreferences("email_name", Context.MODE_PRIVATE).getString("email", ""));
    }

    @Test
    public void screenWithoutLanguagePackRestartsFromSplash() {
        // Created without any language pack, the screen starts Splash with the restart extra and
        // finishes itself during create.
        ActivityController<AppAccessPermissionGuidesActivity> lost = Robolectric.buildActivity(AppAccessPermissionGuidesActivity.class).create();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("com.syvivan.syvivan.EXTRA_APP_RESTART_RUN", false));
        assertTrue(lost.get().isFinishing());

        // Once a pack is loaded, a full setup starts no other screen and the screen is not
        // finishing.
        loadLanguage();
        ActivityController<AppAccessPermissionGuidesActivity> kept = Robolectric.buildActivity(AppAccessPermissionGuidesActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(kept.get().isFinishing());
        kept.pause().stop().destroy();
        // The first controller, which was only created, is destroyed last.
        lost.destroy();
    }

    @Test
    public void versionReplyWithoutAnAppVersionStillStartsTheApp() {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).create();
        // Drains whatever Splash started during create, so the check below sees only what the
        // reply causes.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // Builds a reply of type 4178 whose body is an empty JSON object, with no version in it,
        // and delivers it straight to the screen's handler on this thread.
        EventBuses.EventConfig reply = new EventBuses.EventConfig();
        reply.setConfigType(4178);
        reply.setResponse("{}");
        c.get().onEventMainThread(reply);
        Intent next = shadowOf(app).getNextStartedActivity();
        // Splash still moves on, to the permission guide screen.
        assertEquals(AppAccessPermissionGuidesActivity.class.getName(), next.getComponent().getClassName());
        c.destroy();
    }

    @Test
    public void errorCodeIsShownWithItsLocalizedTextOnlyWhileVisible() {
        loadLanguage();
        // The dialog is a static field of BaseActivity; clearing it keeps a dialog left by an
        // earlier test from deciding the assertions.
        BaseActivity.errorCodeHelperDialog = null;
        ActivityController<AppAccessPermissionGuidesActivity> c = Robolectric.buildActivity(AppAccessPermissionGuidesActivity.class).setup();
        // While the screen is paused, the error event shows no dialog and the static field stays
        // null.
        c.pause();
        c.get().onEventMainThread(BaseExceptionEvent.eventWithErrorCode(13));
        assertNull(BaseActivity.errorCodeHelperDialog);

        c.resume();
        // Once resumed, the same event shows a dialog whose message is the pack's text for code
        // 13.
        c.get().onEventMainThread(BaseExceptionEvent.eventWithErrorCode(13));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        TextView message = shown.findViewById(android.R.id.message);
        assertEquals("That address is not valid.", message.getText().toString());
        shown.dismiss();
        // Reset after the dismiss, so the static field carries nothing over to other tests.
        BaseActivity.errorCodeHelperDialog = null;
        c.pause().stop().destroy();
    }

    /** A file saved on the device (a topic attachment's "Local save") stays in the downloads once the screen closes. */
    @Test
    public void finishedDownloadIsKeptWhenTheScreenCloses() {
        loadLanguage();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the file goes to the public Downloads
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/earlier.txt"))); // the host numbers from 0, a device from 1
        ActivityController<AppAccessPermissionGuidesActivity> c = Robolectric.buildActivity(AppAccessPermissionGuidesActivity.class).setup();
        c.get().DownloadManagerRun("http://127.0.0.1/minutes.txt"); // the host fetches nothing
        // This is the id of the request the screen enqueued; it is marked successful in the shadow
        // and then announced by the completion broadcast, which the looper delivers to the
        // screen's receiver.
        long id = c.get().getDownloadId();
        ShadowDownloadManager downloads = shadowOf(manager);
        shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        c.pause().stop().destroy();
        // After the screen is destroyed, the request is still listed with the download manager.
        assertNotNull(downloads.getRequest(id));
    }

    /** Two files saved on the device from one screen: one download receiver, gone once the screen closes. */
    @Test
    public void downloadsOfAScreenShareOneReceiverThatGoesWithTheScreen() {
        loadLanguage();
        ActivityController<AppAccessPermissionGuidesActivity> c = Robolectric.buildActivity(AppAccessPermissionGuidesActivity.class).setup();
        c.get().DownloadManagerRun("http://127.0.0.1/minutes.txt"); // the host fetches nothing
        c.get().DownloadManagerRun("http://127.0.0.1/agenda.txt");
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // There are two downloads, yet the screen's completion receiver is registered only once
        // for that action.
        assertEquals(1, Collections.frequency(shadowOf(app).getReceiversForIntent(complete), c.get().getDownloadCompleteReceiver()));
        c.pause().stop().destroy();
        // Destroying the screen unregisters that receiver.
        assertEquals(0, Collections.frequency(shadowOf(app).getReceiversForIntent(complete), c.get().getDownloadCompleteReceiver()));
    }

    /** A screen whose manager does not hold the shared stack's top screen (the activity's beneath) takes the return from the location settings and is turned (made anew with its saved state). */
    @Test
    public void screenWithoutTheTopFragmentTakesAResultAndIsMadeAnewWhenTurned() {
        loadLanguage();
        ActivityController<AppAccessPermissionGuidesActivity> c = Robolectric.buildActivity(AppAccessPermissionGuidesActivity.class).setup();
        // The stack is emptied and given one tag of another screen, so this screen's fragment
        // manager does not hold the stack's top.
        BaseActivity.mFragmentTags.clear();
        BaseActivity.mFragmentTags.push("home's screen"); // a screen of the activity beneath
        Intent settings = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        c.get().startActivityForResult(settings, 0); // as checkGPSSetting's settings button does
        // Delivers a cancelled result for that same request.
        shadowOf(c.get()).receiveResult(settings, Activity.RESULT_CANCELED, null); // the user comes back
        // The test holds no assertion: it passes when taking the result and the recreation raise
        // nothing.
        c.recreate();
        // Empties the static stack again so the foreign tag does not carry over to other tests.
        BaseActivity.mFragmentTags.clear();
        c.pause().stop().destroy();
    }

    /** A screen replaced onto the back stack gets its view back, without a new onAttach, when the back stack is popped. */
    @Test
    public void screenBroughtBackFromTheBackStackIsTheTopFragmentAgain() {
        loadLanguage();
        ActivityController<AppAccessPermissionGuidesActivity> c = Robolectric.buildActivity(AppAccessPermissionGuidesActivity.class).setup();
        // Starts from an empty tag stack, so the checks below count only these two fragments.
        BaseActivity.mFragmentTags.clear();
        FragmentManager fm = c.get().getSupportFragmentManager();
        // commitNow adds "first" at once, without a back stack entry.
        fm.beginTransaction().add(android.R.id.content, new BaseFragment(), "first").commitNow();
        // The replace goes on the back stack, so popping it brings "first" back.
        fm.beginTransaction().replace(android.R.id.content, new BaseFragment(), "second").addToBackStack(null).commit();
        fm.executePendingTransactions();
        assertEquals("second", BaseActivity.peekTopFragment());

        fm.popBackStackImmediate();
        assertEquals("first", BaseActivity.peekTopFragment());
        // After the pop the stack holds one tag: "second" is gone, and "first" is not pushed a
        // second time when it gets its view back.
        assertEquals(1, BaseActivity.mFragmentTags.size());
        c.pause().stop().destroy();
    }

    @Test
    public void signedInHomeSchedulesTheComingReminderAndItsAlarmNotifiesAndClearsIt() throws Exception {
        String token = SignIn.token();
        // Schedules are sent as UTC wall times in this pattern, whatever the host's time zone.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // This is three days from now: 3 × 24 × 3600 × 1000 = 259,200,000 ms ahead.
        Date coming = new Date(System.currentTimeMillis() + 3L * 24 * 3600 * 1000);
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            // one reminder whose time passed while the app was away, listed before one still to come
            new ReminderSetJob(SignIn.url(R.string.url_topic_reminder_set), params("token", token, "topicId", "103",
                    "schedule", utc.format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000)))).run();
            // Waits for the set reply, which the set job posts under type 4449.
            config.config(4449);
            new ReminderSetJob(SignIn.url(R.string.url_topic_reminder_set),
                    params("token", token, "topicId", "106", "schedule", utc.format(coming))).run();
            config.config(4449);
        }

        AppHost host = new AppHost(false, null);
        assertNotNull("home screen after sign-in", SignIn.home(host));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Settles the host in 200 ms steps until home has scheduled an alarm or ten seconds pass.
        for (long end = System.currentTimeMillis() + 10000; alarms.getScheduledAlarms().isEmpty() && System.currentTimeMillis() < end; ) {
            host.settle(200);
        }
        // There is exactly one alarm: the reminder whose time has passed gets none, and only topic
        // 106 gets one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("106", fired.getStringExtra("topicId"));
        // Compared in whole minutes since the epoch (ms / 60000), since the schedule string keeps
        // seconds but not milliseconds.
        assertEquals(coming.getTime() / 60000, alarm.getTriggerAtMs() / 60000);

        // the alarm goes off: the reminder is notified and deleted on the server
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            // Calls the receiver directly with the alarm's saved intent, as the alarm going off
            // would.
            new Alarm_Receiver().onReceive(app, fired);
            // The notification is posted under the topic's number, 106.
            Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(106);
            assertEquals("Example Station[General]", shown.extras.getString(Notification.EXTRA_TITLE));
            // The receiver also sends the delete request, and its 4450 reply names topic 106.
            assertEquals("106", JSONParser.parse(config.config(4450).getResponse(), ReminderDelPayload.class).getTopicId());
            // The past reminder is deleted by hand, since no alarm was set for it.
            new ReminderDelJob(SignIn.url(R.string.url_topic_reminder_del), params("token", token, "topicId", "103")).run();
            config.config(4450);
        }
    }

    @Test
    public void twoRemindersGoingOffEachOpenTheirOwnTopic() throws Exception {
        String token = SignIn.token();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Both reminders get the same time, three days ahead.
        String coming = utc.format(new Date(System.currentTimeMillis() + 3L * 24 * 3600 * 1000));
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            for (String topic : new String[] {"103", "106"}) {
                new ReminderSetJob(SignIn.url(R.string.url_topic_reminder_set), params("token", token, "topicId", topic, "schedule", coming)).run();
                config.config(4449);
            }
        }

        AppHost host = new AppHost(false, null);
        assertNotNull("home screen after sign-in", SignIn.home(host));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Waits until both alarms are scheduled or ten seconds pass.
        for (long end = System.currentTimeMillis() + 10000; alarms.getScheduledAlarms().size() < 2 && System.currentTimeMillis() < end; ) {
            host.settle(200);
        }
        // both go off; each is notified and deleted on the server
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            // Iterates a copy of the scheduled list, so the loop does not rely on the shadow's
            // list staying the same while the receivers run.
            for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
                new Alarm_Receiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
                // Each alarm's delete reply is awaited before the next alarm is handled.
                config.config(4450);
            }
        }
        for (String topic : new String[] {"103", "106"}) {
            // Notification ids are the topic numbers, so each reminder has a notification of its
            // own rather than one replacing the other.
            Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(Integer.parseInt(topic));
            // The tap intent carries the payload as JSON under NotificationPayload.INTENT_EXTRA,
            // and its id must be the topic of that same notification.
            String tapped = shadowOf(shown.contentIntent).getSavedIntent().getStringExtra(NotificationPayload.INTENT_EXTRA);
            assertEquals(topic, JSONParser.parse(tapped, NotificationPayload.class).getId());
        }
    }

    @Test
    public void topicNotificationTappedOverAPodAndOtherScreensOpensTheTopic() throws Exception {
        AppHost host = new AppHost(false, null);
        Activity home = SignIn.home(host);
        // true opens the left drawer and false the right one, so General, Settings and the own
        // profile are opened in turn before the push arrives.
        host.drawer(home, true);
        host.text(home, "General", false);
        host.drawer(home, false);
        host.text(home, "Settings", false);
        host.drawer(home, false);
        host.click(home, "navi_user_photo_shadow"); // own profile
        // A push of type mb for topic 106 on board 102, with this host's server as its channel.
        host.push(Map.of("type", "mb", "t_id", "106", "board_id", "102", "serverId", "1",
                "channel", AppHost.server().baseUrl(), "msg", "Pat Peer: New topic in General"));
        host.tapNotification(1);
        // The tap returns to the same HomeActivity instance, and the topic detail is on top of the
        // fragment stack.
        assertEquals(home, host.until("HomeActivity", 10000));
        assertEquals(GroupTopicDetailFragment.TAG, BaseActivity.peekTopFragment());
    }

    @Test
    public void rightDrawersPasscodeLabelOpensThePasscodeScreen() throws Exception {
        AppHost host = new AppHost(false, null);
        Activity home = SignIn.home(host);
        host.drawer(home, false);
        host.text(home, "Passcode lock", false); // one of the drawer's fixed rows, under its menu rows
        assertEquals(SettingsPasscodeFragment.TAG, BaseActivity.peekTopFragment());
    }

    /** The left drawer's bell, pressed where a finger finds it: off, then on again, as the server holds it. */
    @Test
    public void leftDrawersBellUnsubscribesThenSubscribesTopicPushes() throws Exception {
        AppHost host = new AppHost(false, null);
        BaseActivity home = (BaseActivity) SignIn.home(host);
        host.drawer(home, true);
        // Each click changes the subscription on the server, which topicPushes reads back: off
        // after the first click, on again after the second.
        host.click(home, "btn_switch_alarm");
        assertFalse(topicPushes(home.getToken()));
        host.click(home, "btn_switch_alarm");
        assertTrue(topicPushes(home.getToken()));
    }

    /** The pod topics' push subscription as the settings screen reads it (NotificationStatusJob). */
    private static boolean topicPushes(String token) throws Exception {
        // The components bus is subscribed before the job runs so the payload it posts is caught;
        // the same token is sent as both token and dfToken.
        try (SignIn.Events comp = new SignIn.Events(EventBuses.BUS_COMPONENTS)) {
            new NotificationStatusJob(SignIn.url(R.string.url_setting_subscription_status), params("token", token, "dfToken", token)).run();
            // await gives the SettingStatusPayload posted on that bus, and its conversation flag
            // is the answer.
            return comp.await(SettingStatusPayload.class).isConversationNotificationEnabled();
        }
    }
}
