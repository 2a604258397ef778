/*
 * Deletes a device entry through SettingDeviceDeleteJob and checks the effect two ways. The
 * sign-in at the start has to come first so that the entry exists. The delete then removes it, and
 * SettingDeviceListJob reads the list with the SeedSession token. No entry may still carry the mac
 * "test-device". Running the same delete again must then end in error code 10.
 */
package com.syvivan.syvivan.component.settings.job;

import static org.junit.Assert.assertEquals;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.job.SeedSession;
import com.syvivan.syvivan.component.settings.model.SettingDevice;
import com.syvivan.syvivan.component.settings.model.SettingDeviceListResponse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SettingsDeviceFragment.deleteDevice (SettingDeviceDeleteJob) after a long press on another device's row. */
@RunWith(RobolectricTestRunner.class)
public class SettingDeviceDeleteJobTest {

    /**
     * Request fields for a delete: the SeedSession token, under which the list is later read, and
     * the mac_address of the entry to remove.
     */
    private static Map<String, String> device(String mac) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("token", SeedSession.token());
        params.put("mac_address", mac);
        return params;
    }

    @Test
    public void deletedDeviceLeavesTheListAndASecondDeleteIsAnError() throws Exception {
        SignIn.token(); // a login from a second device, "test-device"
        SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new SettingDeviceDeleteJob(
                SeedSession.url(R.string.url_setting_device_delete), device("test-device"))).config(4375);

        Map<String, String> fields = new HashMap<>();
        fields.put("token", SeedSession.token());
        String reply = SeedSession.Events.run(EventBuses.BUS_COMPONENTS,
                new SettingDeviceListJob(SeedSession.url(R.string.url_setting_device_list), fields)).config(4374).getResponse();
        // Every listed device is checked, so "test-device" anywhere in the list fails the test,
        // while an empty list passes.
        for (SettingDevice d : JSONParser.parse(reply, SettingDeviceListResponse.class).getDeviceList()) {
            assertEquals(false, d.getMacAddress().equals("test-device"));
        }

        assertEquals(10, SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new SettingDeviceDeleteJob(
                SeedSession.url(R.string.url_setting_device_delete), device("test-device"))).errorCode());
    }
}
