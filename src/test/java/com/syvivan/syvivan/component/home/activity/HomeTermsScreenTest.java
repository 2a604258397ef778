/*
 * Checks the two terms screens around sign-in against the in-process station. The first test
 * raises the station's terms version through a system property, signs in, agrees on the terms
 * screen, and then polls AllowedEmailJob until the station reports version 2 as agreed. The second
 * test opens the sign-up terms screen directly with a saved user and checks that no validation
 * mail reaches the station's mailbox until Agree is tapped. Both tests poll with host.settle and a
 * deadline, because the effects land asynchronously.
 */
package com.syvivan.syvivan.component.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.AllowedEmailJob;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.authenticate.activity.TermsNConditionsActivity;
import com.syvivan.syvivan.component.people.model.ProfileDetailResponse;
import com.syvivan.syvivan.component.settings.fragment.SettingsHost;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.StandInServer;

/** Home after a sign-in on a station whose terms are newer than those the person agreed. */
@RunWith(RobolectricTestRunner.class)
public class HomeTermsScreenTest {
    private final AppHost host = new AppHost(false, null);

    /** The station's terms raised to version 2, Home shows the terms screen and its agree reaches the station. */
    @Test
    public void newerStationTermsAreShownAndAgreed() throws Exception {
        String email = "dana@second.example";
        // Read as the station's current terms version. It is cleared in finally so that other
        // tests see the default.
        System.setProperty("standin.termsVersion", "2");
        try {
            Activity login = SignIn.login(host, email);
            host.type(login, "login_password_edit", StandInServer.SEED_PASSWORD);
            host.click(login, "login_btn");
            // A newer terms version makes the flow stop on TermsNConditionsActivity2 instead of
            // going straight to Home.
            Activity terms = host.until("TermsNConditionsActivity2", 60000);
            assertNotNull(terms);
            host.click(terms, "terms_agree");
            host.until("HomeActivity", 10000);

            Map<String, String> params = new HashMap<>();
            params.put("email", email);
            int agreed = 0;
            // Asks the station again every 200 ms, for up to 30 seconds, because the agree request
            // may still be in flight when Home appears.
            for (long end = System.currentTimeMillis() + 30000; agreed != 2 && System.currentTimeMillis() < end; host.settle(200)) {
                try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
                    new AllowedEmailJob(SignIn.url(R.string.url_allowed_email), params).run();
                    // The agreed version is the term info in the 4210 reply, parsed as a
                    // ProfileDetailResponse.
                    agreed = JSONParser.parse(config.config(4210).getResponse(), ProfileDetailResponse.class)
                            .getTermInfo().getAgreeTSVer();
                }
            }
            assertEquals(2, agreed);
        } finally {
            System.clearProperty("standin.termsVersion");
        }
    }

    /** The sign-up terms screen asks the station for the validation mail only once the person taps Agree. */
    @Test
    public void signUpTermsWaitForTheAgreeTap() throws Exception {
        String email = "terry@example.com";
        // A signed-in session and a saved user record are what the terms screen reads its email
        // from.
        SettingsHost.signIn();
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).save("com.syvivan.syvivan.PREF_KEY_USER_INFO",
                "{\"email\":\"" + email + "\",\"firstName\":\"Terry\",\"lastName\":\"Reader\"}");
        Activity terms = Robolectric.buildActivity(TermsNConditionsActivity.class).setup().get();
        // Gives the screen three seconds to act on its own. No mail in that time shows that it
        // waits for the tap.
        host.settle(3000);
        assertNull(AppHost.server().mailbox(email));
        assertFalse(terms.isFinishing());

        host.click(terms, "terms_agree");
        // After the tap, polls the mailbox for up to 30 seconds until the validation mail appears.
        for (long end = System.currentTimeMillis() + 30000; AppHost.server().mailbox(email) == null && System.currentTimeMillis() < end; ) {
            host.settle(200);
        }
        assertNotNull(AppHost.server().mailbox(email));
    }
}
