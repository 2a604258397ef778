package com.syvivan.syvivan.component.splash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.SyvivanApplicaiton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.StandInServer;

/** A new user starts the app from its launcher and signs in as the seeded user: the app reaches its home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void newUserSignsInFromSplashToHome() throws Exception {
        assertEquals(SyvivanApplicaiton.class, RuntimeEnvironment.getApplication().getClass());
        AppHost host = new AppHost(false, null);
        assertEquals(SplashActivity.class, host.launch().getClass());
        host.click(host.until("AppAccessPermissionGuidesActivity", 30000), "confirm_btn_relativelayout");
        host.click(host.until("OnboardingGuideActivity", 10000), "view_pager_start_btn");
        Activity email = host.until("UserEmailValdateActivity", 10000);
        host.type(email, "prelogin_input_email", StandInServer.SEED_EMAIL);
        host.click(email, "prelogin_submit_text_btn");
        Activity login = host.until("LoginActivity", 30000);
        host.type(login, "login_password_edit", StandInServer.SEED_PASSWORD);
        host.click(login, "login_btn");
        assertNotNull("home screen after sign-in", host.until("HomeActivity", 60000));
    }
}
