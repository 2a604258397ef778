/*
 * Checks the profile language picker path. LanguagePackJob2, run with its extra true flag, must
 * download the Korean pack's JSON into a fresh manager. The language selected beforehand must stay
 * unchanged.
 */
package com.syvivan.syvivan.common.job;

import static com.syvivan.syvivan.component.people.job.SeedLogin.config;
import static com.syvivan.syvivan.component.people.job.SeedLogin.posted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.Language;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The edit profile's language picker (SettingsFavsLanguageFragment.loadLangInfo): download one pack, keep the selection. */
@RunWith(RobolectricTestRunner.class)
public class LanguagePickJobTest {

    @Test
    public void pickingAPackDownloadsItAndLeavesTheSelectedLanguage() {
        Context app = RuntimeEnvironment.getApplication();
        // The manager is built directly rather than through getInstance, so this test starts from
        // its own instance.
        LanguagePackManager packs = new LanguagePackManager(app);
        // The final assertion expects this selection to still report the code "en" after the
        // download.
        packs.setSelectedLanguage(Language.getAlternativeLanguage());
        Map<String, String> params = new HashMap<>();
        params.put("MLKey", app.getPackageName());

        // This call differs from the settings flow only by the trailing true flag, and it expects
        // config type 4234 on BUS_CONFIG instead of 4098.
        config(posted(EventBuses.BUS_CONFIG, new LanguagePackJob2(SignIn.url(R.string.url_languages), params, packs, "ko", true)), 4234);

        Language korean = null;
        // If several packs report "ko", the last one is kept. If none does, korean stays null, and
        // the next assertion reports that along with the full list.
        for (Language l : packs.getAvailableLanguages()) {
            if ("ko".equals(l.getLanguageCode())) {
                korean = l;
            }
        }
        assertTrue("no ko pack in " + packs.getAvailableLanguages(), korean != null);
        assertFalse(packs.getLangaugeJson(korean).isEmpty());
        assertEquals("en", packs.getSelectedLanguage().getLanguageCode());
    }
}
