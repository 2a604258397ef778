/*
 * Starts SettingsPasscodeLockActivity in Robolectric with one boolean mode extra and presses its
 * digit keys by resource name. In setting mode the code must be typed twice before the screen
 * finishes and stores the lock flag and number. In unlocking mode a wrong code leaves the lock on,
 * and the saved code finishes the screen and clears it. Each typed code is followed by a wait and
 * a drained main looper, since the screen continues from a worker thread.
 */
package com.syvivan.syvivan.component.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.component.settings.fragment.SettingsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The passcode screen as SettingsPasscodeFragment starts it: set a code (typed twice), unlock with it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPasscodeLockActivityTest {
    /**
     * Preference keys the activity writes and the tests read back through PreferenceManager.
     */
    private static final String LOCK = "com.syvivan.syvivan.PREF_KEY_LANGUAGE_PASSCODE_LOCK";
    private static final String NUMBER = "com.syvivan.syvivan.PREF_KEY_LANGUAGE_PASSCODE_NUMBER";

    /**
     * Signs in first, then builds the activity with the mode name as a true extra and takes it
     * through setup.
     */
    private static SettingsPasscodeLockActivity open(String mode) throws Exception {
        SettingsHost.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsPasscodeLockActivity.class)
                .putExtra(mode, true);
        return Robolectric.buildActivity(SettingsPasscodeLockActivity.class, intent).setup().get();
    }

    /** Presses the digit keys; after four digits the screen pauses on a worker thread before it goes on. */
    private static void type(SettingsPasscodeLockActivity screen, String digits) throws Exception {
        for (char d : digits.toCharArray()) {
            // Resolves the key's id by name, so digit 5 becomes setting_passcode_number5.
            int id = screen.getResources().getIdentifier("setting_passcode_number" + d, "id", screen.getPackageName());
            screen.findViewById(id).performClick();
        }
        // The sleep covers the worker's pause, and the looper drain then runs what it posted back
        // to the main thread.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PreferenceManager prefs() {
        return PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aCodeTypedTwiceTurnsTheLockOn() throws Exception {
        SettingsPasscodeLockActivity screen = open("com.syvivan.syvivan.EXTRA_PASSCODE_LOCK_SETTING");
        type(screen, "1234");
        // After the first entry the screen stays open, waiting for the code a second time.
        assertFalse(screen.isFinishing());
        type(screen, "1234");

        assertTrue(screen.isFinishing());
        // The default false means only a stored true passes.
        assertTrue(prefs().read(LOCK, false));
        assertEquals("1234", prefs().read(NUMBER, ""));
    }

    @Test
    public void unlockingTakesOnlyTheSavedCode() throws Exception {
        prefs().save(LOCK, true);
        prefs().save(NUMBER, "2580");
        SettingsPasscodeLockActivity screen = open("com.syvivan.syvivan.EXTRA_PASSCODE_LOCK_UNLOCKING");
        type(screen, "1111");
        // Together with the 400 ms inside type, this outlasts the hold before the saved code is
        // typed.
        Thread.sleep(1800); // a wrong code holds the keys for 2 s
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertTrue(prefs().read(LOCK, false));

        type(screen, "2580");
        assertTrue(screen.isFinishing());
        // The default true means only a stored false passes.
        assertFalse(prefs().read(LOCK, true));
    }
}
