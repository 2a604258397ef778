package com.syvivan.syvivan.common.job;

import android.app.Activity;
import android.content.Context;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.common.account.ExchangeAccount;
import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.model.ExchangeLoginResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.DESEncrypter;
import com.syvivan.syvivan.common.util.RSAEncrypter;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.home.job.ChkVerifyUserJob;
import com.syvivan.syvivan.component.home.model.ChkVerifyUser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import org.robolectric.RuntimeEnvironment;
import standin.server.StandInServer;

/** Shell-area test helper: server URLs, a bus listener, and the seeded user's sign-in as LoginActivity does it. */
public final class SignIn {
    private SignIn() {
    }

    /** A url_* resource formatted with the stand-in server and the "java" connector, as getRequestUrl does. */
    public static String url(int res) {
        Context c = RuntimeEnvironment.getApplication();
        return String.format(c.getString(res), AppHost.server().baseUrl(), "java");
    }

    /** Collects what is posted on one bus while open. */
    public static class Events implements AutoCloseable {
        private final EventBus bus;
        private final BlockingQueue<Object> seen = new LinkedBlockingQueue<>();

        public Events(EventBus bus) {
            this.bus = bus;
            bus.register(this);
        }

        public void onEvent(Object event) {
            seen.add(event);
        }

        /** The first event of the type posted within 10 s (jobs started by the app run on their own thread). */
        public <T> T await(Class<T> type) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            Object e;
            while ((e = seen.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
                if (type.isInstance(e)) {
                    return type.cast(e);
                }
            }
            throw new AssertionError("no " + type.getSimpleName() + " posted");
        }

        public EventBuses.EventConfig config(int configType) throws InterruptedException {
            EventBuses.EventConfig c;
            do {
                c = await(EventBuses.EventConfig.class);
            } while (c.getConfigType() != configType);
            return c;
        }

        public int errorCode() throws InterruptedException {
            return await(BaseExceptionEvent.class).getException().getErrorCode();
        }

        @Override
        public void close() {
            bus.unregister(this);
        }
    }

    /**
     * LoginActivity's path: RASEncryptionKeyJob (4190) gives the public key; the password goes DES-encrypted under a
     * random 24-character key that is sent RSA-encrypted; ExchangeAccount.authenticate posts the login. The reply
     * arrives later on BUS_CONFIG (4104) or BUS_EXCEPTION.
     */
    public static void authenticate(String password) throws Exception {
        String publicKey;
        try (Events config = new Events(EventBuses.BUS_CONFIG)) {
            Map<String, String> keyParams = new HashMap<>();
            keyParams.put("macAddress", "test-device");
            new RASEncryptionKeyJob(url(R.string.url_raskey_public), keyParams,
                    (SyvivanApplicaiton) RuntimeEnvironment.getApplication()).run();
            publicKey = config.config(4190).getResponse();
        }
        String plainKey = StringUtils.asciiout(24);
        DESEncrypter des = new DESEncrypter();
        des.encryptKeySet(plainKey);
        Map<String, String> params = new HashMap<>();
        params.put("login_id", StandInServer.SEED_EMAIL);
        params.put("login_fullid", StandInServer.SEED_EMAIL);
        params.put("password", des.encrypt(password));
        params.put("cryptKey", RSAEncrypter.encryptRSA(plainKey, publicKey));
        params.put("device_platform", "Android");
        params.put("mac_address", "test-device");
        params.put("authorityUrl", AppHost.server().baseUrl());
        ExchangeAccount account = new ExchangeAccount();
        account.setUser(StandInServer.SEED_EMAIL);
        account.authenticate(url(R.string.url_login), params);
    }

    /** Signs the seeded user in and returns the session token the channel-user check hands out (LoginActivity.verifyUser). */
    public static String token() throws Exception {
        try (Events config = new Events(EventBuses.BUS_CONFIG); Events comp = new Events(EventBuses.BUS_COMPONENTS)) {
            authenticate(StandInServer.SEED_PASSWORD);
            ExchangeLoginResponse login = JSONParser.parse(config.config(4104).getResponse(), ExchangeLoginResponse.class);
            Map<String, String> params = new HashMap<>();
            params.put("authToken", login.getAuthToken());
            params.put("email", StandInServer.SEED_EMAIL);
            params.put("language", "en");
            new ChkVerifyUserJob(url(R.string.url_channel_user_chk), params).run();
            return comp.await(ChkVerifyUser.class).getToken();
        }
    }

    /** The seeded user signs in from the launcher as a person does; returns the Home screen the app opens. */
    public static Activity home(AppHost host) throws Exception {
        return home(host, StandInServer.SEED_EMAIL);
    }

    /** From the launcher to the password screen of the station of that seeded e-mail, as a person goes. */
    public static Activity login(AppHost host, String email) throws Exception {
        enterEmail(host, email);
        return host.until("LoginActivity", 30000);
    }

    /** From the launcher through the guides to the e-mail screen, where the e-mail is entered and sent. */
    public static void enterEmail(AppHost host, String email) throws Exception {
        host.launch();
        host.click(host.until("AppAccessPermissionGuidesActivity", 30000), "confirm_btn_relativelayout");
        host.click(host.until("OnboardingGuideActivity", 10000), "view_pager_start_btn");
        Activity screen = host.until("UserEmailValdateActivity", 10000);
        host.type(screen, "prelogin_input_email", email);
        host.click(screen, "prelogin_submit_text_btn");
    }

    /** A seeded user (the seed password) signs in from the launcher; returns the Home screen the app opens. */
    public static Activity home(AppHost host, String email) throws Exception {
        Activity login = login(host, email);
        host.type(login, "login_password_edit", StandInServer.SEED_PASSWORD);
        host.click(login, "login_btn");
        Activity home = host.until("HomeActivity", 60000);
        host.dialog(home, "neutral"); // the day's work-on prompt over Home: "skip for today"
        return home;
    }
}
