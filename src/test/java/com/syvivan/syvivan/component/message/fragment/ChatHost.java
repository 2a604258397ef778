package com.syvivan.syvivan.component.message.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.ThemeJob;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.job.SeedSession;
import com.syvivan.syvivan.component.message.job.MessageRequestJob;
import com.syvivan.syvivan.component.message.job.MessagesAddJob;
import com.syvivan.syvivan.component.message.model.MessageTopicListResponse;
import com.syvivan.syvivan.component.settings.fragment.SettingsHost;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Chat-screen tests' host: the station's theme as the splash saves it (its message menu switch), a BaseActivity with
 * the screen added as the menus add it (SettingsHost), rooms and messages made through the app's message jobs, and
 * the main looper run while the screens' jobs answer on their own threads.
 */
final class ChatHost {
    static final String PEER = "pat@example.com";

    private ChatHost() {
    }

    static BaseActivity open(BaseFragment screen, String tag) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        params.put("width", "720");
        params.put("height", "1280");
        new ThemeJob(app, SeedSession.url(R.string.url_init_info), params, ThemeManager.getInstance(app),
                PreferenceManager.getInstance(app), false).run();
        // the signed-in user, as LoginActivity leaves the application
        ((SyvivanApplicaiton) app).setUsername(SeedSession.EMAIL);
        ((SyvivanApplicaiton) app).setUserEmailaddr(SeedSession.EMAIL);
        return SettingsHost.open(screen, tag);
    }

    /** The seed user's room with that person, as a profile's "send message" asks for it (MessageRequestJob). */
    static int room(String member) throws Exception {
        return JSONParser.parse(SeedSession.Events.run(EventBuses.BUS_CONFIG, new MessageRequestJob(
                SeedSession.url(R.string.url_message_request), SeedSession.params("loginId", SeedSession.EMAIL,
                "memberId", member))).config(4134).getResponse(),
                MessageTopicListResponse.class).getBoardId();
    }

    /** A message the seed user sends to the room from another device (MessagesAddJob). */
    static void send(int room, String text) throws Exception {
        new MessagesAddJob(RuntimeEnvironment.getApplication(), SeedSession.url(R.string.url_messages_topic_add),
                SeedSession.params("id", String.valueOf(room), "message", text, "fslinks", "", "publicView", "N",
                "appId", RuntimeEnvironment.getApplication().getPackageName()), null).run();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void settle(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("the screen did not get there in 10 s", done.getAsBoolean());
    }
}
