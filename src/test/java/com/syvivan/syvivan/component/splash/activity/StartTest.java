package com.syvivan.syvivan.component.splash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;
import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import de.greenrobot.event.EventBus;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.StandInServer;

/** A new user starts the app from its launcher and signs in as the seeded user: the app reaches its home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void newUserSignsInFromSplashToHome() throws Exception {
        assertEquals(SyvivanApplicaiton.class, RuntimeEnvironment.getApplication().getClass());
        assertNotNull("home screen after sign-in", home(new AppHost(false, null)));
    }

    /** The README's sign-in steps from the launcher, in a new process; the home screen, or null when it did not open. */
    public static Activity home(AppHost host) throws Exception {
        newProcess();
        assertEquals(SplashActivity.class, host.launch().getClass());
        host.click(host.until("AppAccessPermissionGuidesActivity", 30000), "confirm_btn_relativelayout");
        host.click(host.until("OnboardingGuideActivity", 10000), "view_pager_start_btn");
        Activity email = host.until("UserEmailValdateActivity", 10000);
        host.type(email, "prelogin_input_email", StandInServer.SEED_EMAIL);
        host.click(email, "prelogin_submit_text_btn");
        Activity login = host.until("LoginActivity", 30000);
        host.type(login, "login_password_edit", StandInServer.SEED_PASSWORD);
        host.click(login, "login_btn");
        return host.until("HomeActivity", 60000);
    }

    /**
     * What a new process has and an earlier start in this JVM left behind: the app's singletons (which hold the old
     * application's preferences), its static fragment stack and error dialog, the old screens on the buses, and bus
     * deliveries to the main thread whose message the old looper dropped (the bus then waits for it forever).
     */
    private static void newProcess() throws Exception {
        for (String[] f : new String[][]{{"common.manager.PreferenceManager", "sPrefMgr"}, {"common.manager.ThemeManager", "sThemeMgr"},
                {"common.manager.LanguagePackManager", "sLangPackManager"}, {"common.manager.ColorManager", "sTextColorMgr"},
                {"common.manager.AutoLoginManager", "sAutoLoginInfo"}, {"common.manager.SoundPoolManager", "sSpmMgr"},
                {"component.people.provider.PeopleDatabaseHelper", "sSingleton"}}) {
            Field singleton = Class.forName("com.syvivan.syvivan." + f[0]).getDeclaredField(f[1]);
            singleton.setAccessible(true);
            singleton.set(null, null);
        }
        BaseActivity.mFragmentTags.clear();
        BaseActivity.errorCodeHelperDialog = null;
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        subscribers.setAccessible(true);
        poster.setAccessible(true);
        for (EventBus bus : new EventBus[]{EventBuses.BUS_CONFIG, EventBuses.BUS_COMPONENTS, EventBuses.BUS_EXCEPTION,
                EventBuses.BUS_COMPONENTS_LIFE}) {
            Object mainThread = poster.get(bus);
            Field queue = mainThread.getClass().getDeclaredField("queue");
            Field active = mainThread.getClass().getDeclaredField("handlerActive");
            Constructor<?> empty = queue.getType().getDeclaredConstructor();
            queue.setAccessible(true);
            active.setAccessible(true);
            empty.setAccessible(true);
            queue.set(mainThread, empty.newInstance());
            active.set(mainThread, false);
            for (Object old : new ArrayList<>(((Map<?, ?>) subscribers.get(bus)).keySet())) {
                if (old instanceof Context && old != RuntimeEnvironment.getApplication() || old instanceof Fragment) {
                    bus.unregister(old);
                }
            }
        }
    }
}
