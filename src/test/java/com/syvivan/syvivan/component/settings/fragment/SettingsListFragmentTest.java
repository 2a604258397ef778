/*
 * Opens SettingsListFragment on the settings host and drives its rows through press, which finds a
 * row by the icon its adapter item holds. The tests pick a language and read the row's subtext
 * back, type a mail signature and leave by back, and open the notification screen and log out. One
 * test also leaves the notification screen right after a status reply. await and AppHost.settle
 * let work on other threads finish; shownSubtext forces a layout so the list has child views to
 * read.
 */
package com.syvivan.syvivan.component.settings.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.model.LanguageListItem;
import com.syvivan.syvivan.component.settings.model.SettingStatusPayload;
import com.syvivan.syvivan.component.splash.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings list: its rows lead to their screens, show the values chosen there, and log the user out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsListFragmentTest {

    /** Presses the row that shows the given icon, as a finger does, and lets the screen it opens settle. */
    private static void press(BaseActivity home, int icon) throws Exception {
        // Rows are matched by adapter item, which is the row's icon as an Integer; the first match
        // is clicked.
        ListView list = home.findViewById(R.id.settings_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Integer.valueOf(icon).equals(list.getAdapter().getItem(i))) {
                // Clicks with no view, position i and id i.
                list.performItemClick(null, i, i);
                new AppHost(false, null).settle(1500);
                return;
            }
        }
        // Reached only when no adapter item equals the icon.
        throw new AssertionError("no settings row with icon " + icon);
    }

    /** Lets the app work (its jobs answer on their own threads) until the condition holds, for up to 30 s. */
    private static void await(java.util.function.BooleanSupplier done) throws Exception {
        AppHost host = new AppHost(false, null);
        // Ends when the condition holds or after 30 s, without failing on timeout; the callers'
        // own asserts catch a condition that never came true.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            host.settle(200);
        }
    }

    private static String shownSubtext(BaseActivity home, int icon) {
        ListView list = home.findViewById(R.id.settings_list);
        View root = home.getWindow().getDecorView();
        // Measuring and laying out the window at 720 by 1280 makes the list create child views to
        // read.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i is matched against adapter item i, which holds only while the list is
            // scrolled to its top.
            if (Integer.valueOf(icon).equals(list.getAdapter().getItem(i))) {
                return ((TextView) list.getChildAt(i).findViewById(R.id.setting_text_sub)).getText().toString();
            }
        }
        throw new AssertionError("no settings row with icon " + icon);
    }

    @Test
    public void languageRowShowsTheLanguageChosenOnItsScreen() throws Exception {
        BaseActivity home = SettingsHost.open(new SettingsListFragment(), SettingsListFragment.TAG);
        // The language row is the one whose item is -1.
        String before = shownSubtext(home, -1);
        press(home, -1);
        ListView langs = home.findViewById(R.id.settings_lang_list);
        // Waits until the language list holds more than one entry.
        await(() -> langs.getAdapter().getCount() > 1);
        for (int i = 0; i < langs.getAdapter().getCount(); i++) {
            // Clicks each language whose download URL ends in /ko.jsp.
            if (((LanguageListItem) langs.getAdapter().getItem(i)).getDownloadUrl().endsWith("/ko.jsp")) {
                langs.performItemClick(null, i, i);
            }
        }
        await(() -> SettingsListFragment.TAG.equals(BaseActivity.peekTopFragment()));
        assertEquals(SettingsListFragment.TAG, BaseActivity.peekTopFragment());
        String after = shownSubtext(home, -1);
        String chosen = home.getLanguagePackManager().getSelectedLanguage().getLanguageString();
        // Runs again after the values are read, which installs the English pack again.
        SettingsHost.signIn();
        // The row must change and must show the selected pack's language string.
        assertNotEquals(before, after);
        assertEquals(chosen, after);
    }

    @Test
    public void signatureTypedIsKeptWhenTheScreenIsLeftByBack() throws Exception {
        BaseActivity home = SettingsHost.open(new SettingsListFragment(), SettingsListFragment.TAG);
        press(home, R.drawable.cv_mail);
        ((EditText) home.findViewById(R.id.setting_mail_text_signature_edit)).setText("Kind regards, Sam");
        // Only leaving by back stands between the typed text and the stored preference.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kind regards, Sam", home.getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_SIGNATURE_MAIL_TEXT", ""));
    }

    @Test
    public void notificationRowOpensItsScreenAndLogoutRowSignsOut() throws Exception {
        BaseActivity home = SettingsHost.open(new SettingsListFragment(), SettingsListFragment.TAG);
        press(home, R.drawable.se_notification_icon);
        assertEquals(SettingsNotificationFragment.TAG, BaseActivity.peekTopFragment());
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // a session of its own, so that the other tests' session stays signed in
        SyvivanApplicaiton app = (SyvivanApplicaiton) RuntimeEnvironment.getApplication();
        // Both the token and the DF token are set to the new session's token.
        String token = SignIn.token();
        app.setToken(token);
        app.setDfToken(token);
        press(home, R.drawable.se_logout_icon);
        // The latest dialog is the logout confirmation; its message must be the localized
        // confirmation text.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getLocalizedString("alert_confirm_setting_logout"), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout clears the token off the main thread, so it is polled for.
        await(() -> app.getToken() == null);
        // The next activity the application started must be SplashActivity.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertNull(app.getToken());
    }

    @Test
    public void notificationScreenLeftRightAfterItsStatusReplyDoesNotCrash() throws Exception {
        BaseActivity home = SettingsHost.open(new SettingsListFragment(), SettingsListFragment.TAG);
        press(home, R.drawable.se_notification_icon);
        assertEquals(SettingsNotificationFragment.TAG, BaseActivity.peekTopFragment());
        // the status reply arrives, and the user goes back before the screen re-reads its settings (300 ms)
        EventBuses.BUS_COMPONENTS.post(new SettingStatusPayload());
        // Back is pressed before the main looper runs any task the reply scheduled.
        home.onBackPressed();
        // Advancing the main looper's clock by 500 ms lets the delayed 300 ms task run after the
        // screen has left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(SettingsListFragment.TAG, BaseActivity.peekTopFragment());
    }
}
