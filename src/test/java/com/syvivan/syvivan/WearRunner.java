package com.syvivan.syvivan;

import android.app.Application;

import com.google.android.gms.wearable.MessageEvent;
import com.syvivan.syvivan.activity.MainActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.LanguagePackSplashJob;
import com.syvivan.syvivan.common.job.ThemeJob;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.component.home.job.SeedSession;
import com.syvivan.syvivan.wearwatch.job.WearPodListJob;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the watch companion from its launcher (activity.MainActivity, application WearApplication) under Robolectric,
 * printing each screen and saving a PNG of it in target/screens-wear. Robolectric has no Wear OS data layer, so the
 * host plays it: it works out what the phone's wearwatch/ListenerService answers on each path (language pack, company
 * name, WearPodListJob's reply from the stand-in server for the seeded user) and hands each answer to the watch's
 * ListenerService.onMessageReceived in the order MainActivity asks for them. Not a test; README says how to start it:
 *   mvn test -Dtest=WearRunner -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = WearApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class WearRunner {
    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("app.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        AppHost host = new AppHost(true, new File("target/screens-wear"));
        Map<String, String> phone = phoneReplies();
        MainActivity watch = start(host);
        ListenerService listener = Robolectric.setupService(ListenerService.class);
        for (Map.Entry<String, String> reply : phone.entrySet()) {
            listener.onMessageReceived(message(reply.getKey(), reply.getValue()));
            host.settle(500);
            host.show(watch, "-" + reply.getKey().substring(6).toLowerCase());
        }
    }

    /** The watch's launcher activity, started as the host starts a program, and shown. */
    public static MainActivity start(AppHost host) throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.opened.add(a);
        host.settle(1000);
        host.show(a);
        return a;
    }

    /**
     * What the phone's wearwatch/ListenerService sends back on each path, in the order MainActivity asks: the selected
     * language pack's JSON (getLanguageInfo), the company name (getCompanyInfo) and the raw topic_count reply that
     * WearPodListJob posts as 4395 for a signed-in token (loadTopicFilterList).
     */
    public static Map<String, String> phoneReplies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        params.put("appId", app.getPackageName());
        params.put("MLKey", app.getPackageName());
        LanguagePackManager langs = LanguagePackManager.getInstance(app);
        new LanguagePackSplashJob(SeedSession.url(R.string.url_languages), params, langs).run();
        ThemeManager themes = new ThemeManager(app);
        new ThemeJob(app, SeedSession.url(R.string.url_init_info), params, themes, PreferenceManager.getInstance(app), false).run();
        String company = app.getString(R.string.app_name);
        try {
            company = themes.get().getCompany().getOrganization();
        } catch (Exception e) {
            // the phone sends its app name then
        }

        Map<String, String> token = new HashMap<>();
        token.put("token", SeedSession.token());
        String url = String.format(app.getString(R.string.url_topic_count), AppHost.server().baseUrl());
        String pods = SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new WearPodListJob(url, token)).config(4395).getResponse();

        Map<String, String> replies = new LinkedHashMap<>();
        replies.put(WearConstants.WEAR_LANG_INFO, langs.getLangaugeJson(langs.getSelectedLanguage()));
        replies.put(WearConstants.WEAR_APP_COMPANY, company);
        replies.put(WearConstants.WEAR_POD_FILTER_LIST, pods);
        return replies;
    }

    /** A message from the phone's node, as the data layer delivers it to a WearableListenerService. */
    public static MessageEvent message(final String path, final String payload) {
        return new MessageEvent() {
            @Override
            public int getRequestId() {
                return 1;
            }

            @Override
            public String getPath() {
                return path;
            }

            @Override
            public byte[] getData() {
                return payload.getBytes();
            }

            @Override
            public String getSourceNodeId() {
                return "phone";
            }
        };
    }
}
