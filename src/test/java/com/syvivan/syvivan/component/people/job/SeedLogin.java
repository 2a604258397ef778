package com.syvivan.syvivan.component.people.job;

import static org.junit.Assert.assertNotNull;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.ExchangeLoginJob;
import com.syvivan.syvivan.common.job.RASEncryptionKeyJob;
import com.syvivan.syvivan.common.model.ExchangeLoginResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.DESEncrypter;
import com.syvivan.syvivan.common.util.RSAEncrypter;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.home.job.ChkVerifyUserJob;
import com.syvivan.syvivan.component.home.model.ChkVerifyUser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import standin.server.StandInServer;

/**
 * Shared by the people and files job tests: the seeded user's token from a login as LoginActivity does it
 * (public key, ExchangeLoginJob, then ChkVerifyUserJob), request URLs as the screens build them, and the
 * events a job posts on one bus.
 */
public final class SeedLogin {
    private static String token;

    private SeedLogin() {
    }

    /** String.format(getString(url_x), server URL, "java"), as BaseModalFragment.getRequestUrl does. */
    public static String url(int urlRes) {
        return String.format(RuntimeEnvironment.getApplication().getString(urlRes), AppHost.server().baseUrl(), "java");
    }

    public static synchronized String token() {
        if (token == null) {
            Map<String, String> key = new HashMap<>();
            key.put("macAddress", "test-device");
            String publicKey = config(posted(EventBuses.BUS_CONFIG,
                    new RASEncryptionKeyJob(url(R.string.url_raskey_public), key, null)), 4190).getResponse();

            String plainKey = StringUtils.asciiout(24);
            DESEncrypter des = new DESEncrypter();
            des.encryptKeySet(plainKey);
            Map<String, String> login = new HashMap<>();
            login.put("login_id", StandInServer.SEED_EMAIL);
            login.put("login_fullid", StandInServer.SEED_EMAIL);
            login.put("password", des.encrypt(StandInServer.SEED_PASSWORD));
            login.put("cryptKey", RSAEncrypter.encryptRSA(plainKey, publicKey));
            login.put("device_platform", "Android");
            login.put("mac_address", "test-device");
            String reply = config(posted(EventBuses.BUS_CONFIG,
                    new ExchangeLoginJob(url(R.string.url_login), login)), 4104).getResponse();

            Map<String, String> verify = new HashMap<>();
            verify.put("authToken", JSONParser.parse(reply, ExchangeLoginResponse.class).getAuthToken());
            verify.put("email", StandInServer.SEED_EMAIL);
            verify.put("appId", RuntimeEnvironment.getApplication().getPackageName());
            verify.put("language", "en");
            ChkVerifyUser user = first(posted(EventBuses.BUS_COMPONENTS,
                    new ChkVerifyUserJob(url(R.string.url_channel_user_chk), verify)), ChkVerifyUser.class);
            assertNotNull("login did not verify", user);
            token = user.getToken();
        }
        return token;
    }

    /** A fresh mutable params map with the token (HttpConnector removes "token" from it). */
    public static Map<String, String> params(String... keyValues) {
        Map<String, String> p = new HashMap<>();
        p.put("token", token());
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            p.put(keyValues[i], keyValues[i + 1]);
        }
        return p;
    }

    /** Runs the job on this thread and returns what it posted on the bus (jobs post synchronously). */
    public static List<Object> posted(EventBus bus, Runnable job) {
        Catcher catcher = new Catcher();
        bus.register(catcher);
        try {
            job.run();
        } finally {
            bus.unregister(catcher);
        }
        return catcher.events;
    }

    public static <T> T first(List<Object> events, Class<T> type) {
        for (Object e : events) {
            if (type.isInstance(e)) {
                return type.cast(e);
            }
        }
        return null;
    }

    public static EventBuses.EventConfig config(List<Object> events, int configType) {
        for (Object e : events) {
            if (e instanceof EventBuses.EventConfig && ((EventBuses.EventConfig) e).getConfigType() == configType) {
                return (EventBuses.EventConfig) e;
            }
        }
        throw new AssertionError("no EventConfig " + configType + " in " + events);
    }

    public static class Catcher {
        final List<Object> events = new ArrayList<>();

        public void onEvent(Object event) {
            events.add(event);
        }
    }
}
