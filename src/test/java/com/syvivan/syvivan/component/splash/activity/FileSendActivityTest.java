package com.syvivan.syvivan.component.splash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.fragment.GroupListFragment;
import com.syvivan.syvivan.component.notification.NotificationPayload;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app shares a file: the share target stores the upload payload and hands it to a fresh Splash, or to the running Home. */
@RunWith(RobolectricTestRunner.class)
public class FileSendActivityTest {
    @Test
    public void sharedFileBecomesTheUploadPayloadForSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "report.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello".getBytes("UTF-8"));
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        FileSendActivity screen = Robolectric.buildActivity(FileSendActivity.class, share).create().get();

        String saved = PreferenceManager.getInstance(app).read("SendFilePayLoad", "");
        NotificationPayload payload = JSONParser.parse(saved, NotificationPayload.class);
        assertEquals(file.getAbsolutePath(), payload.getLinkFilePath());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(saved, next.getStringExtra(NotificationPayload.INTENT_EXTRA));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fileSharedWhileSignedInReachesTheRunningHomesPodPicker() throws Exception {
        AppHost host = new AppHost(false, null);
        Activity home = SignIn.home(host);
        host.send("text/plain", "notes.txt");
        assertEquals(home, host.until("HomeActivity", 10000));
        assertEquals(GroupListFragment.TAG, BaseActivity.peekTopFragment());
        assertTrue(((GroupListFragment) ((BaseActivity) home).lastFragment()).isShareMode());
    }
}
