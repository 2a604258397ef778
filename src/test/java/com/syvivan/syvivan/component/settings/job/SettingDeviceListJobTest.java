/*
 * Fetches the device list with the SeedSession token through SettingDeviceListJob and takes the
 * reply of config type 4374. It then checks that the device of SeedSession.deviceId() appears
 * exactly once, with platform "Android".
 */
package com.syvivan.syvivan.component.settings.job;

import static org.junit.Assert.assertEquals;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.job.SeedSession;
import com.syvivan.syvivan.component.settings.model.SettingDevice;
import com.syvivan.syvivan.component.settings.model.SettingDeviceListResponse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SettingsDeviceFragment.loadDeviceList (SettingDeviceListJob). */
@RunWith(RobolectricTestRunner.class)
public class SettingDeviceListJobTest {

    @Test
    public void loggedInDeviceIsListed() throws Exception {
        Map<String, String> fields = new HashMap<>();
        fields.put("token", SeedSession.token());

        String reply = SeedSession.Events.run(EventBuses.BUS_COMPONENTS,
                new SettingDeviceListJob(SeedSession.url(R.string.url_setting_device_list), fields)).config(4374).getResponse();

        // Counting every match, rather than stopping at the first, makes a duplicate entry for
        // this device fail the final check just as a missing one does.
        int mine = 0;
        for (SettingDevice device : JSONParser.parse(reply, SettingDeviceListResponse.class).getDeviceList()) {
            if (device.getMacAddress().equals(SeedSession.deviceId())) {
                mine++;
                assertEquals("Android", device.getPlatform());
            }
        }
        assertEquals(1, mine);
    }
}
