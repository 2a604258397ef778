/*
 * Covers the station lookups made around sign-in and the settings' language switch, each job run
 * directly and its event read from BUS_CONFIG or BUS_COMPONENTS. The same pre-login job is run
 * with its splash flag set, which changes only the event codes it answers with. The language test
 * runs in sequence: download and select "en", switch to "ko", then tell the server, and each step
 * waits for its event before the next runs.
 */
package com.syvivan.syvivan.common.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.CustomerResponse;
import com.syvivan.syvivan.common.model.DefaultCheckResponse;
import com.syvivan.syvivan.common.model.ServerUrlResponse;
import com.syvivan.syvivan.component.groups.model.TopicCommentResponse;
import com.syvivan.syvivan.common.parser.JSONParser;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.StandInServer;

/** The returning user's station check (Splash), the default-station lookup (e-mail screen) and the settings' language switch. */
@RunWith(RobolectricTestRunner.class)
public class StationJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The same params helper as in StartJobsTest: appId is seeded first, then the alternating
     * pairs are added, so an odd number of arguments throws.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> m = new HashMap<>();
        m.put("appId", "com.syvivan.kggroupdcs");
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void returningUserKeepsDefaultStationAndSplashLookupUsesItsOwnEvents() throws Exception {
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            // The default-station check is keyed by loginId; the seeded user's reply, event 4403,
            // has its default-station flag set.
            new DefaultCheckJob(SignIn.url(R.string.url_default_station_chk), params("loginId", StandInServer.SEED_EMAIL)).run();
            assertTrue(JSONParser.parse(config.config(4403).getResponse(), DefaultCheckResponse.class).isDefaultStation());

            // Splash's lookup (isSplashAct) answers 4406 / 4404 instead of the e-mail screen's 4099 / 4100
            new PreLoginJob(SignIn.url(R.string.url_prelogin), params("email", StandInServer.SEED_EMAIL), true).run();
            CustomerResponse found = JSONParser.parse(config.config(4406).getResponse(), CustomerResponse.class);
            assertEquals(AppHost.server().baseUrl(), found.getCustomer().getMlServerUrl());
            new PreLoginJob(SignIn.url(R.string.url_prelogin), params("email", "someone@elsewhere.org"), true).run();
            config.config(4404);
        }
    }

    @Test
    public void homelessUserGetsTheDefaultStationsServer() throws Exception {
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            // UserEmailValdateActivity sends the build's station id
            new ServerUrlJob(SignIn.url(R.string.url_default_station_url), params("id", "109")).run();
            // The reply's data block carries both the server URL and the connector type that the
            // e-mail screen needs for a user without a station.
            ServerUrlResponse reply = JSONParser.parse(config.config(4472).getResponse(), ServerUrlResponse.class);
            assertEquals(AppHost.server().baseUrl(), reply.getData().getMlServerUrl());
            assertEquals("java", reply.getData().getMlConnectorType().getType());
        }
    }

    @Test
    public void settingsSwitchLanguagePackAndTellTheServer() throws Exception {
        LanguagePackManager langs = new LanguagePackManager(context);
        // The session token is fetched before the listeners open, so sign-in events cannot be
        // taken up by these listeners.
        String token = SignIn.token();
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG);
             SignIn.Events comp = new SignIn.Events(EventBuses.BUS_COMPONENTS)) {
            // The last argument is the language code to select. Running the job twice with "en"
            // and then "ko" shows that a later run replaces the selection.
            new LanguagePackJob2(SignIn.url(R.string.url_languages), params("MLKey", "com.syvivan.kggroupdcs"), langs, "en").run();
            config.config(4098);
            assertEquals("en", langs.getSelectedLanguage().getLanguageCode());

            new LanguagePackJob2(SignIn.url(R.string.url_languages), params("MLKey", "com.syvivan.kggroupdcs"), langs, "ko").run();
            config.config(4098);
            assertEquals("ko", langs.getSelectedLanguage().getLanguageCode());
            assertFalse(langs.getLangaugeStrings(langs.getSelectedLanguage()).isEmpty());

            // SetLangJob answers on BUS_COMPONENTS with a TopicCommentResponse, so the comp
            // listener is awaited by that reply type rather than by an event code.
            new SetLangJob(SignIn.url(R.string.url_set_lang), params("token", token, "lang", "ko")).run();
            assertTrue(comp.await(TopicCommentResponse.class).isOK());
        }
    }
}
