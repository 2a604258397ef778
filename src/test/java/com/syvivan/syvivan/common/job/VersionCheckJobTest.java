/*
 * Runs VersionCheckJob through SeedSession.Events.run, which returns the events gathered on
 * BUS_CONFIG for that job, and then checks either the 4178 reply or the error code. Both tests
 * send the same fields() map; only the URL differs, and pointing the job at another endpoint is
 * how a non-OK reply is produced.
 */
package com.syvivan.syvivan.common.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.net.Uri;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.model.VersionCheckResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.AndroidDevice;
import com.syvivan.syvivan.component.home.job.SeedSession;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SettingsAboutFragment.appVersionCheck (VersionCheckJob): the reply on BUS_CONFIG 4178, any failure as error 404. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckJobTest {

    /**
     * MLKey is the package name passed through Uri.encode, while appId is sent unencoded; modelNm
     * comes from AndroidDevice for the Robolectric device.
     */
    private static Map<String, String> fields() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Map<String, String> fields = new HashMap<>();
        fields.put("modelNm", AndroidDevice.getDeviceName(RuntimeEnvironment.getApplication()));
        fields.put("platform", "A");
        fields.put("OSVer", "1.0.0");
        fields.put("MLKey", Uri.encode(pkg));
        fields.put("appId", pkg);
        return fields;
    }

    @Test
    public void latestVersionArrivesAs4178() {
        // The job is built and run inside the call, and the 4178 event's response string is taken
        // from the returned events in the same chain.
        String reply = SeedSession.Events.run(EventBuses.BUS_CONFIG, new VersionCheckJob(RuntimeEnvironment.getApplication(),
                SeedSession.url(R.string.url_appverchk), fields())).config(4178).getResponse();

        VersionCheckResponse version = JSONParser.parse(reply, VersionCheckResponse.class);
        assertEquals("1.0.0", version.getAppVer());
        assertNotNull(version.getAppUrl());
    }

    @Test
    public void aNonOkReplyIsReportedAs404NotAsTheServerCode() {
        // the device list without a token answers resultCode 4
        SeedSession.Events events = SeedSession.Events.run(EventBuses.BUS_CONFIG, new VersionCheckJob(
                RuntimeEnvironment.getApplication(), SeedSession.url(R.string.url_setting_device_list), fields()));

        // The server's resultCode 4 does not appear here; VersionCheckJob reports every failure as
        // 404.
        assertEquals(404, events.errorCode());
    }
}
