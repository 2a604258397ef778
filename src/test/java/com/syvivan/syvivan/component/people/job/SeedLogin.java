package com.syvivan.syvivan.component.people.job;


import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.component.home.job.SeedSession;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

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

    /** The seeded user's session token, signed in once per run the way LoginActivity does (SeedSession). */
    public static synchronized String token() {
        if (token == null) {
            try {
                token = SeedSession.token();
            } catch (Exception e) {
                throw new AssertionError("login did not verify", e);
            }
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
