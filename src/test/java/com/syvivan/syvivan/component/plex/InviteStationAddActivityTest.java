/*
 * Drives InviteStationAddActivity after signing in, with the application holding one station the
 * user already belongs to. answer types a code, presses save and returns the message of the
 * AlertDialog that comes back. An existing-station code must give the localized existing text, and
 * an unknown code must give a different, non-empty text. A joinable code must give the add toast
 * text, after which the joined private station is removed again with PlexAddDeleteJob.
 */
package com.syvivan.syvivan.component.plex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.component.home.job.SeedSession;
import com.syvivan.syvivan.component.home.model.FlexInfo;
import com.syvivan.syvivan.component.plex.job.PlexAddDeleteJob;
import com.syvivan.syvivan.component.settings.fragment.SettingsHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Joining a station by its invitation code from the home screen's station add button. */
@RunWith(RobolectricTestRunner.class)
public class InviteStationAddActivityTest {

    /** The code typed, saved, and the text of the dialog that answers it. */
    private static String answer(InviteStationAddActivity screen, String code) throws Exception {
        ((EditText) screen.findViewById(R.id.invite_statioin_edit)).setText(code);
        // The reply to save arrives asynchronously. The loop polls for up to 30 seconds, idling
        // the main looper in 100 ms steps and sleeping 20 ms of real time so background work can
        // post back. If no dialog shows in time, dialog is null or stale and the following lines
        // fail.
        screen.findViewById(R.id.action_save).performClick();
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && (ShadowAlertDialog.getLatestAlertDialog() == null
                || !ShadowAlertDialog.getLatestAlertDialog().isShowing())) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The dialog is read, dismissed and then cleared from ShadowAlertDialog. Clearing it makes
        // the next answer call wait for a new dialog instead of finding this one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
        dialog.dismiss();
        ShadowAlertDialog.reset();
        return text;
    }

    @Test
    public void codeOfAStationTheUserHasIsNamedExistingAndAnUnknownCodeIsRefused() throws Exception {
        SettingsHost.signIn();
        SyvivanApplicaiton app = (SyvivanApplicaiton) RuntimeEnvironment.getApplication();
        // the stations the channel list left: the one the user is in
        FlexInfo current = new FlexInfo();
        current.setServerUrl(AppHost.server().baseUrl());
        current.setCompany("Example Station");
        // The only known station uses the AppHost server's base URL, so code "1", which resolves
        // to that server, counts as a station the user already has.
        app.setFlexInfos(new ArrayList<>(List.of(current)));
        // The TAG extra carries the seeded email, and the pre-login check is turned off for this
        // screen.
        InviteStationAddActivity screen = Robolectric.buildActivity(InviteStationAddActivity.class, new Intent()
                .putExtra(InviteStationAddActivity.TAG, SeedSession.EMAIL)
                .putExtra("INTENT_EXTRA_PRELOGIN_CHECK", false)).setup().get();

        String existing = screen.getLocalizedString("txt_existing_station");
        assertEquals(existing, answer(screen, "1"));
        String refused = answer(screen, "no-such-code");
        assertNotEquals(existing, refused);
        assertFalse(refused.isEmpty());
        // the seeded private station's invitation code joins it; it is left again for the other tests
        try {
            // The finally block removes the station at base URL + "/private" even when this
            // assertion fails, so the shared account is not left joined to it.
            assertEquals(screen.getLocalizedString("txt_station_add_toast"), answer(screen, "JOIN-4242"));
        } finally {
            new PlexAddDeleteJob(SeedSession.url(R.string.url_search_plex_del), new HashMap<>(Map.of("token", SeedSession.token(),
                    "plexUrl", AppHost.server().baseUrl() + "/private")), true).run();
        }
    }
}
