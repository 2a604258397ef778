/*
 * Runs the settings language flow end to end: LanguagePackJob2 selects and loads the Korean pack
 * into the shared LanguagePackManager. The test checks that the selection, its strings and its
 * list row line up the way the settings adapter matches them. SetLangJob then sends the chosen tag
 * and must answer with result code 0. The language steps have to come first, because the tag sent
 * to SetLangJob is read from the manager they update.
 */
package com.syvivan.syvivan.common.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.component.groups.model.TopicCommentResponse;
import com.syvivan.syvivan.component.home.job.SeedSession;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SettingsLanguageFragment: loadLanguagePack (LanguagePackJob2) picks and installs a pack, then loadSetLang (SetLangJob). */
@RunWith(RobolectricTestRunner.class)
public class LanguageJobsTest {

    @Test
    public void choosingKoreanInstallsItsPackThenTellsTheServer() throws Exception {
        // This is the getInstance singleton, so the selection the job makes is the same one every
        // later step reads back.
        LanguagePackManager packs = LanguagePackManager.getInstance(RuntimeEnvironment.getApplication());
        Map<String, String> params = new HashMap<>();
        params.put("MLKey", Uri.encode(RuntimeEnvironment.getApplication().getPackageName()));
        SeedSession.Events.run(EventBuses.BUS_CONFIG,
                new LanguagePackJob2(SeedSession.url(R.string.url_languages), params, packs, "ko")).config(4098);

        assertEquals("ko", packs.getSelectedLanguage().getLanguageCode());
        assertFalse(packs.getLangaugeStrings(packs.getSelectedLanguage()).isEmpty());
        // SettingLangaugeAdapter ticks the row whose download URL's file name is the selected pack's tag, and describes
        // it with txt_language_name_ + that name in upper case
        String tag = packs.getSelectedLanguage().getTag();
        // A download URL containing "/ko." matches the tag "ko". The slash and the dot keep the
        // tag from matching inside a longer file name.
        assertTrue("no row for tag " + tag, packs.getAvailableLanguageListItem().stream()
                .anyMatch(l -> l.getDownloadUrl().contains("/" + tag + ".")));
        // For the tag "ko", the key looked up is "txt_language_name_KO".
        assertNotNull(packs.getLangaugeStrings(packs.getSelectedLanguage()).get("txt_language_name_" + tag.toUpperCase()));

        Map<String, String> lang = new HashMap<>();
        lang.put("token", SeedSession.token());
        // The pack's tag is what gets sent, not its language code.
        lang.put("lang", packs.getSelectedLanguage().getTag());
        TopicCommentResponse set = SeedSession.Events.run(EventBuses.BUS_COMPONENTS,
                new SetLangJob(SeedSession.url(R.string.url_set_lang), lang)).first(TopicCommentResponse.class);
        assertEquals(0, set.getResultCode());
    }
}
