package com.syvivan.syvivan;

import static org.junit.Assert.assertEquals;

import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.PreLoginJob;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.model.Customer;
import com.syvivan.syvivan.common.parser.JSONParser;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.StandInServer;

/** The process's session state as Splash fills it from the pre-login reply (4099 → application.init). */
@RunWith(RobolectricTestRunner.class)
public class SyvivanApplicaitonTest {
    @Test
    public void preLoginReplySetsServerForRequestsAndKeepsTheFirstAsDefault() throws Exception {
        SyvivanApplicaiton app = (SyvivanApplicaiton) RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        params.put("email", StandInServer.SEED_EMAIL);
        String reply;
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            // The job runs on this thread; config(4099) gives the event posted on the config bus
            // under that type, whose response is the raw reply.
            new PreLoginJob(SignIn.url(R.string.url_prelogin), params).run();
            reply = config.config(4099).getResponse();
        }
        app.init(reply);
        app.setConnectorType("java");
        // Once initialised from that reply with connector type java, the request URI for the
        // version check is the same URL the SignIn helper builds.
        assertEquals(SignIn.url(R.string.url_appverchk), app.getRequestUri(R.string.url_appverchk));

        // another station (trailing slash dropped) becomes the request server; the first stays the default one
        app.init(JSONParser.parse("{\"mlServerUrl\":\"http://other.example/\"}", Customer.class));
        assertEquals("http://other.example", app.getServerUrl());
        assertEquals(AppHost.server().baseUrl(), app.getDfServerUrl());

        // Only the first token set becomes the default: after "first" and then "second",
        // getDfToken still returns "first".
        app.setToken("first");
        assertEquals("first", app.getDfToken());
        app.setToken("second");
        assertEquals("first", app.getDfToken());
    }
}
