/*
 * Signs in, runs MenuListJob and checks the menu payload it posts. Every drawer screen name must
 * be present. The first service object entry must point at a .tar package whose version check
 * turns true once its version is lowered. SOListJob is then run on its own and must post at least
 * two service objects.
 */
package com.syvivan.syvivan.common.job;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.model.MainMenu;
import com.syvivan.syvivan.common.model.MainMenuPayload;
import com.syvivan.syvivan.component.so.job.SOListJob;
import com.syvivan.syvivan.component.so.model.SOListResponse;
import com.syvivan.syvivan.component.so.model.SoPayload;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BaseActivity.sendRequestMenuList (MenuListJob) and sendRequestSOList (SOListJob): the drawers' menus and service objects. */
@RunWith(RobolectricTestRunner.class)
public class MenuListJobTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private Map<String, String> params() throws Exception {
        Map<String, String> params = new HashMap<>();
        // SignIn.token() performs a full sign-in and user check on every call, so each params()
        // call signs in again.
        params.put("token", SignIn.token());
        params.put("appId", app.getPackageName());
        return params;
    }

    @Test
    public void menusCoverEveryMenuRunMenuOpensAndServiceObjectsCarryTheirPackage() throws Exception {
        MainMenuPayload menu;
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            // run() is called directly on the test thread, and the payload is then taken from the
            // BUS_CONFIG queue opened just before.
            new MenuListJob(SignIn.url(R.string.url_menu_list), SignIn.url(R.string.url_so_download), params(), app, "1.1.9").run();
            menu = config.await(MainMenuPayload.class);
        }
        // the drawers open a menu by its URL's last path segment (RightNavigationAdapter.setDataSource -> runMenu)
        Set<String> names = new HashSet<>();
        for (MainMenu m : menu.getMenuItems()) {
            String url = m.getMenu_url();
            // Takes the text after the last slash, up to any query string. For example,
            // ".../menu/calendar?id=1" gives "calendar" and ".../home" gives "home".
            names.add(url.substring(url.lastIndexOf('/') + 1, url.contains("?") ? url.indexOf('?') : url.length()));
        }
        // Extra names are allowed; only these thirteen must appear.
        assertTrue(names.toString(), names.containsAll(List.of("calendar", "email", "group", "message", "people", "starred",
                "home", "so", "memo", "contact", "notice", "setting", "storage")));

        // ServiceObjectDownloadTask fetches the package a service object menu names; the version check (24) says
        // whether the copy it saved is the latest
        SOListResponse.SOItemInfo so = menu.getMenuItems().stream().map(MainMenu::getSo).filter(Objects::nonNull).findFirst().get();
        assertTrue(so.getFilePath().endsWith(".tar"));
        String check = SignIn.url(R.string.url_so_download);
        // With the version as served, the server reports nothing newer. Lowering it to 0.9 must
        // flip the answer.
        assertFalse(SOListJob.isNewerVersionAvaiable(new HttpConnector(), check, SignIn.token(), so));
        so.setVersion("0.9");
        assertTrue(SOListJob.isNewerVersionAvaiable(new HttpConnector(), check, SignIn.token(), so));

        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            new SOListJob(app, SignIn.url(R.string.url_so_list), check, params(), "1.1.9").run();
            // The standalone list must hold at least two entries.
            assertTrue(config.await(SoPayload.class).getSoItems().size() >= 2);
        }
    }
}
