package com.syvivan.syvivan.component.settings.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.LanguagePackJob2;
import com.syvivan.syvivan.common.job.ThemeJob;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.component.home.job.SeedSession;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings-screen tests' host: the English pack installed as the language screen installs it (LanguagePackJob2) and the
 * station's theme as the splash fetches it, then
 * a BaseActivity showing the home frame, to which a screen is added with addFragment as the menus add it.
 */
public final class SettingsHost {
    private SettingsHost() {
    }

    /** The English pack and the seeded user's session, as the splash and login screens leave them. */
    public static void signIn() throws Exception {
        SyvivanApplicaiton app = (SyvivanApplicaiton) RuntimeEnvironment.getApplication();
        LanguagePackManager packs = LanguagePackManager.getInstance(app);
        Map<String, String> params = new HashMap<>();
        params.put("MLKey", Uri.encode(app.getPackageName()));
        SeedSession.Events.run(EventBuses.BUS_CONFIG,
                new LanguagePackJob2(SeedSession.url(R.string.url_languages), params, packs, "en")).config(4098);
        packs.updateLanguagePack(app, packs.getSelectedLanguage());
        params.put("appId", app.getPackageName());
        new ThemeJob(app, SeedSession.url(R.string.url_init_info), params, ThemeManager.getInstance(app),
                PreferenceManager.getInstance(app), false).run();

        // signed in, as LoginActivity leaves the application
        String token = SeedSession.token();
        app.setServerUrl(AppHost.server().baseUrl());
        app.setDfServerUrl(AppHost.server().baseUrl());
        app.setToken(token);
        app.setDfToken(token);
    }

    public static BaseActivity open(BaseFragment screen, String tag) throws Exception {
        signIn();
        BaseActivity.mFragmentTags.clear();
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        home.setContentView(R.layout.activity_pick);
        home.addFragment(screen, tag);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }
}
