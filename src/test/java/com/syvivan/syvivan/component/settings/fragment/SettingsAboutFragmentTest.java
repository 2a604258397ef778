/*
 * Opens SettingsAboutFragment on the settings host while a BUS_CONFIG listener is open, takes the
 * version check's config event and hands it to the fragment directly. It then checks both version
 * texts and that the licence row pushes the licence screen's tag. try-with-resources keeps the
 * listener open for the whole test and closes it at the end.
 */
package com.syvivan.syvivan.component.settings.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SettingsAboutFragment: the version check's 4178 reply fills the screen; the licence row opens SettingsAboutLicenseFragment. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAboutFragmentTest {

    @Test
    public void versionReplyFillsTheScreenAndTheLicenceRowOpensTheLicences() throws Exception {
        SettingsAboutFragment about = new SettingsAboutFragment();
        EventBuses.EventConfig reply;
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            BaseActivity home = SettingsHost.open(about, SettingsAboutFragment.TAG);
            // Waits for the config event with code 4178 that the screen's version check posts.
            reply = config.config(4178);
            // handed to the screen on this (main) thread, as the bus's main-thread delivery does
            about.onEventMainThread(reply);
            shadowOf(Looper.getMainLooper()).idle();
            // The version text must equal the reply's value; the other version field is only
            // required to be non-empty.
            assertEquals("1.1.9", ((TextView) home.findViewById(R.id.setting_about_version_text)).getText().toString());
            assertTrue(((TextView) home.findViewById(R.id.setting_about_version)).getText().length() > 0);

            home.findViewById(R.id.setting_about_license).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The top of BaseActivity's static tag stack names the fragment that was added last.
            assertEquals(SettingsAboutLicenseFragment.TAG, BaseActivity.mFragmentTags.peek());
        }
    }
}
