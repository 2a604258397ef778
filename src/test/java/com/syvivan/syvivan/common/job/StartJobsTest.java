/*
 * Runs each start-up job directly with a params map shaped like the one its screen builds, then
 * reads what the job posts on BUS_CONFIG or BUS_EXCEPTION, picked out by event code. Each test
 * opens its SignIn.Events listeners in try-with-resources before calling run(), so a listener is
 * ready when the job posts and is closed afterwards. Where a job stores what it fetched, such as
 * the language pack or the theme, the assertions read the stored result back from the manager once
 * the block has ended. One test chains jobs: the pre-login reply supplies the station server URL
 * that the later theme request is formatted with.
 */
package com.syvivan.syvivan.common.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.CustomerResponse;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.model.VersionCheckResponse;
import com.syvivan.syvivan.common.model.languageResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.people.model.ProfileDetailResponse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.StandInServer;

/** The jobs SplashActivity and UserEmailValdateActivity run before the password screen, with the params they send. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Robolectric's application object; it is passed to the managers and jobs that need a Context
     * and to getString for the URL templates.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds request params from alternating key/value varargs, always seeding appId first; e.g.
     * params("platform", "A") gives {appId=com.syvivan.kggroupdcs, platform=A}. A repeated key
     * keeps its last value, so passing appId overrides the seed. An odd number of arguments throws
     * ArrayIndexOutOfBoundsException on kv[i + 1].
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
    public void languagePackOfDeviceLanguageIsDownloadedAndSelected() throws Exception {
        LanguagePackManager langs = new LanguagePackManager(context);
        // config(4098) is read inside the block, so the job has finished posting before the
        // listener closes; the checks after the block use only what LanguagePackManager saved.
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            new LanguagePackSplashJob(SignIn.url(R.string.url_languages), params("MLKey", "com.syvivan.kggroupdcs"), langs).run();
            config.config(4098);
        }
        Language selected = langs.getSelectedLanguage();
        assertEquals("en", selected.getLanguageCode());
        assertFalse(langs.getLangaugeStrings(selected).isEmpty());
        // BaseActivity.chkNeedData restarts the app when the saved pack has no status map
        languageResponse pack = JSONParser.parse(langs.getLangaugeJson(selected), languageResponse.class);
        assertFalse(pack.getStatus().isEmpty());
        assertEquals(2, langs.getAvailableLanguageListItem().size());
    }

    @Test
    public void versionCheckPostsReplyAndNoServerClosesSplash() throws Exception {
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG);
             SignIn.Events errors = new SignIn.Events(EventBuses.BUS_EXCEPTION)) {
            // The job's reply JSON arrives as the response string of event 4178 and is parsed into
            // VersionCheckResponse on the next line.
            new VersionCheckJob(context, SignIn.url(R.string.url_appverchk), params("platform", "A")).run();
            VersionCheckResponse reply = JSONParser.parse(config.config(4178).getResponse(), VersionCheckResponse.class);
            assertFalse(reply.getAppVer().isEmpty());

            // first launch before a server is known: String.format(fmt, null, null) -> no host -> 404
            new VersionCheckJob(context, String.format(context.getString(R.string.url_appverchk), null, null), params()).run();
            // This failure is posted on BUS_EXCEPTION, not BUS_CONFIG, which is why the errors
            // listener is opened alongside config in the same try.
            assertEquals(404, errors.errorCode());
        }
    }

    @Test
    public void themeIsSavedWithConnectorTypeAndPosted() throws Exception {
        ThemeManager themes = new ThemeManager(context);
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            // The request is sent with a 720x1280 screen size. The saved theme is read back
            // through themes.get() only after event 4097 has been consumed.
            new ThemeJob(context, SignIn.url(R.string.url_init_info), params("width", "720", "height", "1280"), themes,
                    PreferenceManager.getInstance(context), false).run();
            config.config(4097);
        }
        Theme theme = themes.get();
        assertEquals("java", theme.getConnectorType().getType());
        assertEquals("N", theme.getClosedAuthYN());
        assertNotNull(themes.getDfTheme().getCompany().getOrganization());
    }

    @Test
    public void preLoginFindsStationByDomainOrAsksForOne() throws Exception {
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            // The seeded e-mail's domain matches one station, so the reply comes as 4099, and its
            // customer URL equals the base URL of AppHost.server().
            new PreLoginJob(SignIn.url(R.string.url_prelogin), params("email", StandInServer.SEED_EMAIL)).run();
            CustomerResponse found = JSONParser.parse(config.config(4099).getResponse(), CustomerResponse.class);
            assertEquals(AppHost.server().baseUrl(), found.getCustomer().getMlServerUrl());
            assertEquals("java", found.getCustomer().getMlConnectorType().getType());

            // An address whose domain no station claims is answered with event 4100; the test only
            // waits for that code and parses nothing.
            new PreLoginJob(SignIn.url(R.string.url_prelogin), params("email", "someone@elsewhere.org")).run();
            config.config(4100);

            // a domain two stations share: UserEmailValdateActivity opens the station select (4398)
            new PreLoginJob(SignIn.url(R.string.url_prelogin), params("email", "kim@multi.example")).run();
            CustomerResponse shared = JSONParser.parse(config.config(4398).getResponse(), CustomerResponse.class);
            // The test counts distinct server URLs, not list entries, so it needs two different
            // servers in the shared domain's list; two entries on one server would count as 1.
            assertEquals(2, shared.getCustomerList().stream().map(c -> c.getMlServerUrl()).distinct().count());
        }
    }

    @Test
    public void secondStationsThemeListsPeopleFlatOnThePdfServer() throws Exception {
        // The reply is declared outside the first try so that its server URL is still in scope for
        // building the theme request in the second block.
        CustomerResponse second;
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            new PreLoginJob(SignIn.url(R.string.url_prelogin), params("email", "dana@second.example")).run();
            second = JSONParser.parse(config.config(4099).getResponse(), CustomerResponse.class);
        }
        // SplashActivity's theme request goes to the station's own server URL
        ThemeManager themes = new ThemeManager(context);
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            // url_init_info is filled with two values: the station's server URL first and the
            // connector type "java" second, the same order the pre-login test passes null, null
            // in.
            new ThemeJob(context, String.format(context.getString(R.string.url_init_info), second.getCustomer().getMlServerUrl(), "java"),
                    params("width", "720", "height", "1280"), themes, PreferenceManager.getInstance(context), false).run();
            config.config(4097);
        }
        // The values "N" and 114 are what the second station reports, so they show that the
        // request reached that station's server rather than the default one.
        assertEquals("N", themes.get().getOrgYN());
        assertEquals(114, themes.get().getServerNo());
    }

    @Test
    public void allowedEmailOfSeededUserGoesStraightToPassword() throws Exception {
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            // The final argument is the closed-station flag.
            // refusedEmailIsAnErrorOnlyForClosedStations shows that "N" lets even a refused reply
            // through as 4210.
            new AllowedEmailJob(SignIn.url(R.string.url_allowed_email),
                    params("email", StandInServer.SEED_EMAIL, "device_platform", "Android"), "N").run();
            ProfileDetailResponse reply = JSONParser.parse(config.config(4210).getResponse(), ProfileDetailResponse.class);
            assertEquals("N", reply.getNextFlag());
            assertFalse(reply.isHomeLess());
        }
    }

    @Test
    public void refusedEmailIsAnErrorOnlyForClosedStations() throws Exception {
        Map<String, String> bad = params("email", "not-an-address", "device_platform", "Android");
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG);
             SignIn.Events errors = new SignIn.Events(EventBuses.BUS_EXCEPTION)) {
            // With "Y", a refused address reaches BUS_EXCEPTION as error 39 instead of producing a
            // 4210 event.
            new AllowedEmailJob(SignIn.url(R.string.url_allowed_email), bad, "Y").run();
            assertEquals(39, errors.errorCode());

            // With "N", the same refusal is posted as 4210, and the reply still carries resultCode
            // 39 for the next screen to inspect.
            new AllowedEmailJob(SignIn.url(R.string.url_allowed_email), bad, "N").run();
            String passed = config.config(4210).getResponse();
            assertEquals(39, JSONParser.parse(passed, ProfileDetailResponse.class).getResultCode());
        }
    }
}
