/*
 * Signs the seeded user in against the server the way the login screen does, and caches the
 * station token per email for the rest of the run. token(email) chains three checked jobs: a
 * public key fetch, a login returning an auth token, and a user check returning the station token.
 * url() and params() build the addresses and parameter maps that the tests send. Events registers
 * one collector on a bus and on BUS_EXCEPTION around a single job run.
 */
package com.syvivan.syvivan.component.home.job;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseBackgroundJob;
import com.syvivan.syvivan.common.job.ExchangeLoginJob;
import com.syvivan.syvivan.common.job.RASEncryptionKeyJob;
import com.syvivan.syvivan.common.model.ExchangeLoginResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.AndroidDevice;
import com.syvivan.syvivan.common.util.DESEncrypter;
import com.syvivan.syvivan.common.util.RSAEncrypter;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.home.model.ChkVerifyUser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * The home-area tests' session: the seeded user logged in as LoginActivity does it (public key, ExchangeLoginJob,
 * ChkVerifyUserJob), the stand-in server's url_* addresses, and running a job while catching what it posts.
 */
public final class SeedSession {
    public static final String EMAIL = StandInServer.SEED_EMAIL;
    /**
     * Maps each email to its station token. Being static, it makes each email log in at most once
     * per test JVM.
     */
    private static final Map<String, String> tokens = new HashMap<>();

    private SeedSession() {
    }

    /** R.string.url_x formatted as the screens do, with the stand-in server's URL and connector type "java". */
    public static String url(int resId) {
        // The resource is a format pattern, filled with the server's base URL first and java
        // second.
        return String.format(RuntimeEnvironment.getApplication().getString(resId), AppHost.server().baseUrl(), "java");
    }

    /** A request's parameters: the session token and the given key, value pairs. */
    public static Map<String, String> params(String... kv) throws Exception {
        Map<String, String> p = new HashMap<>();
        // The token is put in first, so a "token" pair in kv replaces it. An odd-length kv throws
        // at kv[i + 1].
        p.put("token", token());
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return p;
    }

    public static String deviceId() throws Exception {
        return AndroidDevice.getDeviceId(RuntimeEnvironment.getApplication());
    }

    /** The station token ChkVerifyUserJob hands to the app after a real login (once per run). */
    public static String token() throws Exception {
        return token(EMAIL);
    }

    /** That seeded user's token (the seed password), as token() gives the seeded user's. */
    public static synchronized String token(String email) throws Exception {
        // Synchronized, so two callers for one email cannot both log in; a cached token returns
        // without any request.
        if (tokens.containsKey(email)) {
            return tokens.get(email);
        }
        Map<String, String> keyParams = new HashMap<>();
        keyParams.put("macAddress", deviceId());
        // The key request is tied to the device id and must post config 4190, whose response text
        // is used directly as the public key.
        String publicKey = Events.run(EventBuses.BUS_CONFIG,
                new RASEncryptionKeyJob(url(R.string.url_raskey_public), keyParams, null)).config(4190).getResponse();

        // The password is DES-encrypted under a new key from StringUtils.asciiout. That key is
        // sent as cryptKey, RSA-encrypted with the fetched public key.
        String plainKey = StringUtils.asciiout(24);
        DESEncrypter des = new DESEncrypter();
        des.encryptKeySet(plainKey);
        Map<String, String> login = new HashMap<>();
        login.put("login_id", email);
        login.put("login_fullid", email);
        login.put("password", des.encrypt(StandInServer.SEED_PASSWORD));
        login.put("savepassword", "");
        login.put("device_name", AndroidDevice.getDeviceName(RuntimeEnvironment.getApplication()));
        login.put("device_platform", "Android");
        login.put("push_token", "");
        login.put("cryptKey", RSAEncrypter.encryptRSA(plainKey, publicKey));
        login.put("authorityUrl", AppHost.server().baseUrl());
        login.put("mac_address", deviceId());
        // Login must post 4104; only the authToken from its JSON is carried into the verification
        // step.
        String loginReply = Events.run(EventBuses.BUS_CONFIG,
                new ExchangeLoginJob(url(R.string.url_login), login)).config(4104).getResponse();
        String authToken = JSONParser.parse(loginReply, ExchangeLoginResponse.class).getAuthToken();

        Map<String, String> verify = new HashMap<>();
        verify.put("authToken", authToken);
        verify.put("email", email);
        verify.put("device_name", AndroidDevice.getDeviceName(RuntimeEnvironment.getApplication()));
        verify.put("device_platform", "Android");
        verify.put("push_token", "");
        verify.put("appId", RuntimeEnvironment.getApplication().getPackageName());
        verify.put("language", "en");
        verify.put("mac_address", deviceId());
        // Verification posts a ChkVerifyUser object on BUS_COMPONENTS rather than a config event.
        // Its token is what the requests send as token.
        String token = Events.run(EventBuses.BUS_COMPONENTS,
                new ChkVerifyUserJob(url(R.string.url_channel_user_chk), verify)).first(ChkVerifyUser.class).getToken();
        // Checked before caching, so a missing token fails here and is never stored.
        assertNotNull(token);
        tokens.put(email, token);
        return token;
    }

    /** Everything one job posted on the bus the screen listens to and on BUS_EXCEPTION (jobs post synchronously). */
    public static class Events {
        public final List<Object> posted = new ArrayList<>();

        public static Events run(EventBus bus, BaseBackgroundJob job) {
            Events events = new Events();
            bus.register(events);
            // Registers BUS_EXCEPTION separately only when it is not the chosen bus, so the
            // collector is not registered twice on one bus.
            if (bus != EventBuses.BUS_EXCEPTION) {
                EventBuses.BUS_EXCEPTION.register(events);
            }
            try {
                // Unregistering in finally keeps a throwing job from leaving the collector
                // subscribed to either bus.
                job.run();
            } finally {
                bus.unregister(events);
                EventBuses.BUS_EXCEPTION.unregister(events);
            }
            return events;
        }

        /**
         * EventBus delivers to onEvent methods by parameter type, so an Object parameter collects
         * every event posted while the collector is registered.
         */
        public void onEvent(Object event) {
            posted.add(event);
        }

        /**
         * Returns the earliest event of the type, in posting order. With none, fail throws, so the
         * null is never returned.
         */
        public <T> T first(Class<T> type) {
            for (Object o : posted) {
                if (type.isInstance(o)) {
                    return type.cast(o);
                }
            }
            fail("no " + type.getSimpleName() + " posted, got " + posted);
            return null;
        }

        /**
         * Matches only EventConfig events with that config type, and the earliest wins. If only
         * other types were posted, the test fails and lists them all.
         */
        public EventBuses.EventConfig config(int type) {
            for (Object o : posted) {
                if (o instanceof EventBuses.EventConfig && ((EventBuses.EventConfig) o).getConfigType() == type) {
                    return (EventBuses.EventConfig) o;
                }
            }
            fail("no config " + type + " posted, got " + posted);
            return null;
        }

        /** The error code of the one BaseExceptionEvent posted. */
        public int errorCode() {
            // Reads the error code from the exception in the first BaseExceptionEvent; first()
            // fails if there is none.
            return first(BaseExceptionEvent.class).getException().getErrorCode();
        }
    }
}
