/*
 * Checks the terms-agreement job against the seeded session. A valid token agreeing to version "0"
 * must post config type 4431 on BUS_CONFIG, and an unknown token must end with error code 4.
 * SeedSession.Events.run runs the job while collecting what the bus receives, and config or
 * errorCode reads that result.
 */
package com.syvivan.syvivan.component.authenticate.job;

import static org.junit.Assert.assertEquals;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.component.home.job.SeedSession;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HomeActivity.requestTermsStationAgree (TermsAgree): 4431 on BUS_CONFIG; a refused token goes to BUS_EXCEPTION. */
@RunWith(RobolectricTestRunner.class)
public class TermsAgreeTest {

    /**
     * Builds the form body: both agreement flags are "Y", both version fields get the same value,
     * and the token and the app's package name (as appId) are added.
     */
    private static Map<String, String> agree(String token, String version) {
        Map<String, String> data = new HashMap<>();
        data.put("sagree", "Y");
        data.put("sver", version);
        data.put("pagree", "Y");
        data.put("pver", version);
        data.put("token", token);
        data.put("appId", RuntimeEnvironment.getApplication().getPackageName());
        return data;
    }

    @Test
    public void stationTermsAgreementIsPostedAs4431() throws Exception {
        // The finally step runs even when the 4431 check throws, so the seeded user's agreement is
        // put back for later tests either way.
        try {
            SeedSession.Events.run(EventBuses.BUS_CONFIG,
                    new TermsAgree(SeedSession.url(R.string.url_term_agree), agree(SeedSession.token(), "0"))).config(4431);
        } finally {
            // leave the seeded user agreed to the current versions, as the login screen does
            new TermsAgree(SeedSession.url(R.string.url_term_agree), agree(SeedSession.token(), "")).run();
        }
    }

    @Test
    public void refusedTokenReportsTheServerCode() {
        assertEquals(4, SeedSession.Events.run(EventBuses.BUS_CONFIG,
                new TermsAgree(SeedSession.url(R.string.url_term_agree), agree("no-such-token", "0"))).errorCode());
    }
}
