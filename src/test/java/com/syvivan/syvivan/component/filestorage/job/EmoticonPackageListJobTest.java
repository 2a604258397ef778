/*
 * Runs the emoticon package list job with a session token from SeedSession and reads the reply
 * from the config event tagged 4465 on BUS_COMPONENTS. The first package must have id "1" and a
 * default image URL ending in ".png".
 */
package com.syvivan.syvivan.component.filestorage.job;

import static org.junit.Assert.assertEquals;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.filestorage.model.EmoticonPackage;
import com.syvivan.syvivan.component.filestorage.model.EmoticonPackageListResponse;
import com.syvivan.syvivan.component.home.job.SeedSession;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SettingsEmoticonFragment.loadPackageList (EmoticonPackageListJob): the packages on BUS_COMPONENTS 4465. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonPackageListJobTest {

    @Test
    public void packagesArriveAs4465() throws Exception {
        Map<String, String> params = new HashMap<>();
        // The token is the only parameter, in a map this test builds itself.
        params.put("token", SeedSession.token());
        String reply = SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new EmoticonPackageListJob(
                SeedSession.url(R.string.url_emoticon_package_list), params)).config(4465).getResponse();

        // Relies on the server listing packages in a fixed order, with package "1" first.
        EmoticonPackage first = JSONParser.parse(reply, EmoticonPackageListResponse.class).getPackageList().get(0);
        assertEquals("1", first.getId());
        assertEquals(true, first.getDefaultImageURL().endsWith(".png"));
    }
}
