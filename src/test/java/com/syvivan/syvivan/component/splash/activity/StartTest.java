/*
 * Starts the app through AppHost and checks both ways to its home screen. Signing in through
 * SignIn.home must reach a home screen under the app's own Application class. Choosing "later"
 * instead walks the permission guide, onboarding and email screens in that order, waiting for each
 * before clicking, until HomeActivity appears. The application's server URL must then equal the
 * base URL of AppHost's server.
 */
package com.syvivan.syvivan.component.splash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.common.job.SignIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new user starts the app from its launcher and signs in as the seeded user, or looks around as a guest: the app reaches its home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void newUserSignsInFromSplashToHome() throws Exception {
        // Confirms that Robolectric built the app's own Application class, which the cast in the
        // second test also relies on.
        assertEquals(SyvivanApplicaiton.class, RuntimeEnvironment.getApplication().getClass());
        assertNotNull("home screen after sign-in", SignIn.home(new AppHost(false, null)));
    }

    @Test
    public void laterOnTheEmailScreenOpensHomeAsAGuestFromTheChannelServer() throws Exception {
        AppHost host = new AppHost(false, null);
        host.launch();
        host.click(host.until("AppAccessPermissionGuidesActivity", 30000), "confirm_btn_relativelayout");
        host.click(host.until("OnboardingGuideActivity", 10000), "view_pager_start_btn");
        host.click(host.until("UserEmailValdateActivity", 10000), "prelogin_submit_text_later_btn");
        assertNotNull("home screen for the guest", host.until("HomeActivity", 30000));
        assertEquals(AppHost.server().baseUrl(), ((SyvivanApplicaiton) RuntimeEnvironment.getApplication()).getServerUrl());
    }
}
