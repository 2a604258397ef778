package com.syvivan.syvivan;

import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.events.EventBuses;
import de.greenrobot.event.EventBus;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host ends the app's process after each test (Robolectric calls every ShadowProvider's reset then), so that the
 * next test starts as a new process would: the app's singletons, which hold the old application and its preferences,
 * the FileProvider's roots (the old test's folders),
 * its static screen stack and error dialog, and its buses' subscribers and main-thread deliveries (whose looper
 * messages Robolectric drops) are gone. Registered in META-INF/services.
 */
public class ProcessEnd implements ShadowProvider {
    private static final String[][] SINGLETONS = {{"common.manager.PreferenceManager", "sPrefMgr"},
            {"common.manager.ThemeManager", "sThemeMgr"}, {"common.manager.LanguagePackManager", "sLangPackManager"},
            {"common.manager.ColorManager", "sTextColorMgr"}, {"common.manager.AutoLoginManager", "sAutoLoginInfo"},
            {"common.manager.SoundPoolManager", "sSpmMgr"}, {"component.people.provider.PeopleDatabaseHelper", "sSingleton"}};

    @Override
    public void reset(ClassTracker tracker) {
        try {
            for (String[] singleton : SINGLETONS) {
                ReflectionHelpers.setStaticField(Class.forName("com.syvivan.syvivan." + singleton[0]), singleton[1], null);
            }
            ((Map<?, ?>) ReflectionHelpers.getStaticField(Class.forName("androidx.core.content.FileProvider"), "sCache")).clear();
            BaseActivity.mFragmentTags.clear();
            BaseActivity.errorCodeHelperDialog = null;
            AllThemes.darkTheme = false;
            for (Field f : EventBuses.class.getFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == EventBus.class) {
                    EventBus bus = (EventBus) f.get(null);
                    Map<Object, ?> subscribers = ReflectionHelpers.getField(bus, "typesBySubscriber");
                    for (Object subscriber : new ArrayList<>(subscribers.keySet())) {
                        bus.unregister(subscriber);
                    }
                    Object mainThread = ReflectionHelpers.getField(bus, "mainThreadPoster");
                    Object queue = ReflectionHelpers.getField(mainThread, "queue");
                    while (ReflectionHelpers.callInstanceMethod(queue, "poll") != null) {
                        // dropped with the looper message that was to deliver it
                    }
                    ReflectionHelpers.setField(mainThread, "handlerActive", false);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
