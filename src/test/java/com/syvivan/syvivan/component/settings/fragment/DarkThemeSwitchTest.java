/*
 * Signs in to Home, clicks the drawer's dark-theme check box and waits up to 60 s for a Home
 * activity to show. It then checks that this is a new instance, that the static
 * AllThemes.darkTheme flag is set and that the new Home's check box is checked.
 */
package com.syvivan.syvivan.component.settings.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.model.AllThemes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's dark-theme switch restarts the app through Splash, which reads the choice back, and Home returns dark. */
@RunWith(RobolectricTestRunner.class)
public class DarkThemeSwitchTest {

    @Test
    public void darkThemeRestartsToADarkHome() throws Exception {
        AppHost host = new AppHost(false, null);
        Activity home = SignIn.home(host);
        home.<CheckBox>findViewById(R.id.slide_menu_dark_theme_check).performClick();

        Activity again = host.until("HomeActivity", 60000);
        assertNotNull(again);
        // A different instance shows Home was started again rather than left showing.
        assertNotSame(home, again);
        assertTrue(AllThemes.darkTheme);
        assertTrue(again.<CheckBox>findViewById(R.id.slide_menu_dark_theme_check).isChecked());
    }
}
