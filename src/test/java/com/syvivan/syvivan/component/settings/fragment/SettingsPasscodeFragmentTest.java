/*
 * Opens SettingsPasscodeFragment on the settings host and clicks its lock check box twice, with
 * the stored lock flag false and then true. Each started intent is read from the activity's
 * shadow. The first must start SettingsPasscodeLockActivity with the setting extra, the second
 * with the unlocking extra.
 */
package com.syvivan.syvivan.component.settings.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.component.settings.activity.SettingsPasscodeLockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SettingsPasscodeFragment: the lock toggle opens the passcode screen to set a code, or to unlock when one is on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPasscodeFragmentTest {

    @Test
    public void toggleOpensThePasscodeScreenInTheModeTheLockCalls() throws Exception {
        BaseActivity home = SettingsHost.open(new SettingsPasscodeFragment(), SettingsPasscodeFragment.TAG);
        // The flag is written right before the click, so the click runs with the stored value this
        // check expects.
        home.getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_LANGUAGE_PASSCODE_LOCK", false);
        home.findViewById(R.id.setting_passcode_lock_check).performClick();
        // getNextStartedActivity takes the intent off the queue, so the later call reads the
        // second click's intent.
        Intent set = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsPasscodeLockActivity.class.getName(), set.getComponent().getClassName());
        assertTrue(set.getBooleanExtra("com.syvivan.syvivan.EXTRA_PASSCODE_LOCK_SETTING", false));

        home.getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_LANGUAGE_PASSCODE_LOCK", true);
        home.findViewById(R.id.setting_passcode_lock_check).performClick();
        // getBooleanExtra defaults to false, so only an extra set to true passes.
        assertTrue(shadowOf(home).getNextStartedActivity()
                .getBooleanExtra("com.syvivan.syvivan.EXTRA_PASSCODE_LOCK_UNLOCKING", false));
    }
}
