package com.syvivan.syvivan.component.people.fragment;

import static com.syvivan.syvivan.component.people.job.SeedLogin.config;
import static com.syvivan.syvivan.component.people.job.SeedLogin.first;
import static com.syvivan.syvivan.component.people.job.SeedLogin.params;
import static com.syvivan.syvivan.component.people.job.SeedLogin.posted;
import static com.syvivan.syvivan.component.people.job.SeedLogin.url;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.ThemeJob;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.component.people.job.PeopleFavoriteAddJob;
import com.syvivan.syvivan.component.people.job.ProfileDetailJob;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.settings.fragment.SettingsHost;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The people pickers as the list screens open them: pick people, then the screen that asked acts on them. */
@RunWith(RobolectricTestRunner.class)
public class PeoplePickersTest {

    /** Signed in, with the station's theme as the splash screen saves it (ThemeJob). */
    static void signIn() throws Exception {
        SettingsHost.signIn();
        android.content.Context app = RuntimeEnvironment.getApplication();
        new ThemeJob(app, url(R.string.url_init_info), params("width", "720", "height", "1280"), new ThemeManager(app),
                PreferenceManager.getInstance(app), false).run();
    }

    /** Runs the main looper while the screens' jobs answer on their own threads, until done or 10 s. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /** Presses the rows showing these names, as a finger does (rows listen on their content part). */
    static void pick(ListView list, int contentId, int nameId, String... names) {
        for (String name : names) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView shown = row.findViewById(nameId);
                if (shown != null && shown.isShown() && name.contentEquals(shown.getText())) {
                    row.findViewById(contentId).performClick();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String[] mailedTo() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        return mail.getStringArrayExtra(Intent.EXTRA_EMAIL);
    }

    @Test
    public void favouritesPickerListsTheStarredAndMailsThePicked() throws Exception {
        signIn();
        ProfileDetailJob detail = new ProfileDetailJob(url(R.string.url_profile_detail), params("loginId", "pat@example.com"));
        detail.setDetailCall(true);
        String patId = first(posted(EventBuses.BUS_COMPONENTS, detail), People.class).getId();
        config(posted(EventBuses.BUS_CONFIG, new PeopleFavoriteAddJob(url(R.string.url_profile_favourite_add),
                params("member_id", patId))), 4163);

        BaseActivity home = SettingsHost.open(new PeopleFavsProfileListFragment(), PeopleFavsProfileListFragment.TAG);
        home.findViewById(R.id.bottom_fab_right_send_mail).performClick();
        settle(() -> home.findViewById(R.id.contact_list) != null && ((ListView) home.findViewById(R.id.contact_list)).getCount() > 0);
        ListView list = home.findViewById(R.id.contact_list);

        assertTrue("the picker's list has room for its rows", list.getHeight() > 0);
        pick(list, R.id.contact_content, R.id.contact_name, "Pat Peer");
        home.findViewById(R.id.action_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{"pat@example.com"}, mailedTo());
    }
}
