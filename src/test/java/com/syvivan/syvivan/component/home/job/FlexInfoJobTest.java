/*
 * Checks the station-info jobs and the home pager that draws station pages. FlexInfoJob posts a
 * FlexInfo on BUS_COMPONENTS, while HomeFlexInfoJob posts a 4436 config event whose JSON wraps the
 * station. Both are fetched from the same formatted URL. The last test reuses the FlexInfo from
 * station1 as the pager's only item, and checks that the page is built from the activity alone.
 */
package com.syvivan.syvivan.component.home.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.adapter.StationHomeViewPagerAdapter;
import com.syvivan.syvivan.component.home.model.FlexInfo;
import com.syvivan.syvivan.component.home.model.FlexInfoRespone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Station info: BaseActivity.loadFlexInfo (FlexInfoJob) and StationHomeFragment.loadFlexInfo (HomeFlexInfoJob). */
@RunWith(RobolectricTestRunner.class)
public class FlexInfoJobTest {

    /**
     * Fills the url_plex_info format string with the test server's base URL, so both jobs call the
     * same endpoint.
     */
    private static String plexInfoUrl(String serverUrl) {
        return String.format(RuntimeEnvironment.getApplication().getString(R.string.url_plex_info), serverUrl);
    }

    /** Station 1's info, as FlexInfoJob posts it. */
    private static FlexInfo station1() {
        Map<String, String> params = new HashMap<>();
        params.put("loginId", SeedSession.EMAIL);
        params.put("channelId", "1");
        params.put("appId", RuntimeEnvironment.getApplication().getPackageName());
        // Runs the job with a listener on the components bus and returns the first FlexInfo it
        // posts.
        return SeedSession.Events.run(EventBuses.BUS_COMPONENTS,
                new FlexInfoJob(plexInfoUrl(AppHost.server().baseUrl()), params)).first(FlexInfo.class);
    }

    @Test
    public void flexInfoJobPostsTheStationWithTheAskedChannelId() {
        FlexInfo info = station1();

        // The reply is for the channelId that was sent, "1".
        assertEquals(1, info.getId());
        assertEquals("Example Station", info.getCompany());
    }

    @Test
    public void homeFlexInfoJobPostsTheReplyAs4436() {
        Map<String, String> params = new HashMap<>();
        params.put("loginId", SeedSession.EMAIL);

        // Only loginId is sent here. The station comes back inside the 4436 event's response
        // string.
        EventBuses.EventConfig event = SeedSession.Events.run(EventBuses.BUS_CONFIG,
                new HomeFlexInfoJob(plexInfoUrl(AppHost.server().baseUrl()), params)).config(4436);

        // The station sits under the mChannel member of the FlexInfoRespone wrapper.
        FlexInfo station = JSONParser.parse(event.getResponse(), FlexInfoRespone.class).getMChannel();
        assertEquals("Example Station", station.getCompany());
    }

    /** The station's page with its cover, in the pager StationHomeFragment2 builds from the activity alone. */
    @Test
    public void stationPageWithACoverIsDrawnByThePagerBuiltWithoutAFragment() throws Exception {
        FlexInfo info = station1();
        // A signed-in Home activity supplies the context and resources the adapter needs.
        BaseActivity home = (BaseActivity) SignIn.home(new AppHost(false, null));

        StationHomeViewPagerAdapter pages = new StationHomeViewPagerAdapter(home, new ViewPager(home), home.getResources().getDisplayMetrics());
        ArrayList<FlexInfo> items = new ArrayList<>();
        items.add(info);
        pages.setData(items);
        FrameLayout pager = new FrameLayout(home);
        // Builds page 0, the only item, into a plain FrameLayout standing in for the pager's
        // container.
        Object page = pages.instantiateItem(pager, 0);

        // The object returned for the page must be the view the adapter added as the container's
        // first child.
        assertSame(pager.getChildAt(0), page);
    }
}
