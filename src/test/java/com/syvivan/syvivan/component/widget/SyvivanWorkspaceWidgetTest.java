package com.syvivan.syvivan.component.widget;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.widget.job.TopicCountJop;
import com.syvivan.syvivan.component.widget.model.TopicCountResponse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.StandInServer;

/** The widget's refresh button with a signed-in account: TopicCountJop's counts are cached for the list provider. */
@RunWith(RobolectricTestRunner.class)
public class SyvivanWorkspaceWidgetTest {
    private static final String CACHE = "com.syvivan.syvivan.PREF_KEY_WORKSPACE_LIST_WIDGET";

    @Test
    public void refreshCachesTheSignedInUsersTaskCounts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String token = SignIn.token();
        app.getSharedPreferences("com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN", 0).edit()
                .putString("serverurl", AppHost.server().baseUrl())
                .putString("token", token)
                .putString("user_email", StandInServer.SEED_EMAIL).commit();
        PreferenceManager prefs = PreferenceManager.getInstance(app);
        prefs.save(CACHE, "");

        new SyvivanWorkspaceWidget().onReceive(app, new Intent("syvivan.action.refresh"));
        // the widget is now on BUS_COMPONENTS and has started TopicCountJop on its own thread; the same request run
        // here, on the main thread, reaches it at once (before any queued event: any EventConfig unregisters it)
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        new TopicCountJop(String.format(app.getString(R.string.url_topic_count), AppHost.server().baseUrl()), params).run();
        TopicCountResponse counts = JSONParser.parse(prefs.read(CACHE, ""), TopicCountResponse.class);
        assertTrue(counts.isOK());
        assertTrue(counts.isCheck());
    }
}
