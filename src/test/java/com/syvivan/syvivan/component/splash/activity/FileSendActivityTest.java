/*
 * Drives FileSendActivity, the ACTION_SEND target, under Robolectric. A file shared from the
 * external cache directory is stored as JSON of a NotificationPayload under the "SendFilePayLoad"
 * preference, and the same JSON goes as an extra to the started SplashActivity. A file under
 * getFilesDir() stores no payload, and an intent with no share at all still starts Splash. In
 * those three cases the share screen finishes itself. The last case runs the whole signed-in app
 * through AppHost and follows a shared file from the group list in share mode to a posted topic
 * that shows it.
 */
package com.syvivan.syvivan.component.splash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.fragment.GroupListFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment;
import com.syvivan.syvivan.component.notification.NotificationPayload;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app shares a file: the share target stores the upload payload and hands it to a fresh Splash, or to the running Home. */
@RunWith(RobolectricTestRunner.class)
public class FileSendActivityTest {
    /** Writes the file and shares it with the share target, as another app does. */
    private static FileSendActivity share(File file) throws Exception {
        // The file is written before the intent names it, so it exists with content when the
        // activity is created with its Uri.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello".getBytes("UTF-8"));
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // Only create() is run, so everything checked afterwards has happened during onCreate;
        // get() returns the instance whose isFinishing() is checked.
        return Robolectric.buildActivity(FileSendActivity.class, share).create().get();
    }

    @Test
    public void sharedFileBecomesTheUploadPayloadForSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getExternalCacheDir(), "report.txt");
        FileSendActivity screen = share(file);

        // The stored value is read back and parsed, so the check covers both the preference key
        // and the JSON that Splash receives.
        String saved = PreferenceManager.getInstance(app).read("SendFilePayLoad", "");
        NotificationPayload payload = JSONParser.parse(saved, NotificationPayload.class);
        assertEquals(file.getAbsolutePath(), payload.getLinkFilePath());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The extra is compared as text with the stored preference, so both must be the same JSON
        // string.
        assertEquals(saved, next.getStringExtra(NotificationPayload.INTENT_EXTRA));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fileInsideThePrivateDataDirIsNotTakenAsTheShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileSendActivity screen = share(new File(app.getFilesDir(), "report.txt"));

        // The preference must hold exactly what JSONParser.toJson(null) produces, so any stored
        // payload fails here.
        assertEquals(JSONParser.toJson(null), PreferenceManager.getInstance(app).read("SendFilePayLoad", "")); // no payload
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void openedWithoutAShareStillHandsOverToSplash() {
        Application app = RuntimeEnvironment.getApplication();
        FileSendActivity screen = Robolectric.buildActivity(FileSendActivity.class, new Intent(Intent.ACTION_MAIN)).create().get();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fileSharedWhileSignedInIsPostedToThePodPickedOnTheRunningHome() throws Exception {
        // SignIn.home drives the host through sign-in and returns the home Activity that the later
        // share must reach.
        AppHost host = new AppHost(false, null);
        Activity home = SignIn.home(host);
        host.send("text/plain", "notes.txt");
        // The share must land on that same running home instance within ten seconds, not on a new
        // one.
        assertEquals(home, host.until("HomeActivity", 10000));
        assertEquals(GroupListFragment.TAG, BaseActivity.peekTopFragment());
        assertTrue(((GroupListFragment) ((BaseActivity) home).lastFragment()).isShareMode());

        host.text(home, "Design", false);
        host.dialog(home, "negative"); // "Share yes": a new topic with the file
        host.type(home, "msg_board_topic_edit_message_edit", "Shared notes for the team");
        host.click(home, "action_save");
        ArrayList<View> file = new ArrayList<>();
        // Polls for up to sixty seconds, settling the host for 200 ms between tries, because the
        // detail screen and its file appear only after the save has gone to the server. The loop
        // stops as soon as any view shows the file name.
        for (long end = System.currentTimeMillis() + 60000; file.isEmpty() && System.currentTimeMillis() < end; host.settle(200)) {
            View shown = ((BaseActivity) home).lastFragment().getView();
            // Views are searched only once the topic detail fragment is on top and has a view, so
            // text on the editor screen cannot satisfy the check.
            if (GroupTopicDetailFragment.TAG.equals(BaseActivity.peekTopFragment()) && shown != null) {
                shown.findViewsWithText(file, "notes.txt", View.FIND_VIEWS_WITH_TEXT); // the posted topic, as the server lists it
            }
        }
        assertFalse("the posted topic shows no notes.txt", file.isEmpty());
    }
}
