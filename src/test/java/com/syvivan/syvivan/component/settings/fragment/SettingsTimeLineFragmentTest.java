/*
 * Clicks the third timeline row while a BUS_CONFIG listener is open and waits for the 4107 config
 * event. It then checks that timeLineHours holds 72 and that the first row's check box is off.
 */
package com.syvivan.syvivan.component.settings.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SettingsTimeLineFragment: a row click picks the range, saves timeLineHours and posts BUS_CONFIG 4107. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTimeLineFragmentTest {

    @Test
    public void rowClickSavesTheRangeAndPosts4107() throws Exception {
        BaseActivity home = SettingsHost.open(new SettingsTimeLineFragment(), SettingsTimeLineFragment.TAG);
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            home.findViewById(R.id.setting_timeline_linear_3).performClick();
            // Waited for inside the try, while the listener is still registered.
            config.config(4107);
        }
        // The default 0 means only a stored value passes.
        assertEquals(72, home.getPreferenceManager().read("timeLineHours", 0));
        assertFalse(((CheckBox) home.findViewById(R.id.setting_timeline_check_1)).isChecked());
    }
}
