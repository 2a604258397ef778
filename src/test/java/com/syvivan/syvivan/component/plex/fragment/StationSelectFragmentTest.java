/*
 * Opens StationSelectFragment on a signed-in activity after giving the application two stations.
 * It long-presses one station's name and picks the localized Move option to enter order mode. One
 * case checks that the drag list then shows both stations as rows stacked one under the other. The
 * other presses back out of order mode and checks that the title bar's close and add buttons show
 * their normal drawables again.
 */
package com.syvivan.syvivan.component.plex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.component.home.dragpods.DragListView;
import com.syvivan.syvivan.component.home.model.FlexInfo;
import com.syvivan.syvivan.component.settings.fragment.SettingsHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The station list's order mode: chosen from a station's options, it shows every station to drag. */
@RunWith(RobolectricTestRunner.class)
public class StationSelectFragmentTest {
    /**
     * Used only for its text helper, which finds a view by its text and taps it; the last argument
     * picks a long press or a plain tap.
     */
    private final AppHost host = new AppHost(false, null);

    /**
     * Only the id, name and server URL vary between stations. The cover, description and logo are
     * set to empty strings.
     */
    private static FlexInfo station(int id, String name, String url) {
        FlexInfo f = new FlexInfo();
        f.setId(id);
        f.setCompany(name);
        f.setServerUrl(url);
        f.setCompanyCoverUrl("");
        f.setCompanyDescription("");
        f.setCompanyLogoUrl("");
        return f;
    }

    @Test
    public void moveShowsEveryStationInTheOrderList() throws Exception {
        SettingsHost.signIn();
        ((SyvivanApplicaiton) RuntimeEnvironment.getApplication()).setFlexInfos(new ArrayList<>(List.of(
                station(1, "Example Station", AppHost.server().baseUrl()),
                station(2, "Second Station", AppHost.server().baseUrl() + "/joins"))));
        BaseActivity home = SettingsHost.open(new StationSelectFragment(), StationSelectFragment.TAG);
        RecyclerView stations = (RecyclerView) home.findViewById(R.id.station_select_recyclerview);
        // Idling 500 ms lets the RecyclerView lay out its rows before the children are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Two children means one row for each station given to the application.
        assertEquals(2, stations.getChildCount());

        // a finger's long press on the second station's name, then "Move" among its options
        host.text(home, "Second Station", true);
        host.text(home, home.getLocalizedString("btn_move"), false);

        // Order mode draws its rows in the RecyclerView inside DragListView, not in the station
        // list.
        RecyclerView order = ((DragListView) home.findViewById(R.id.drag_listview)).getRecyclerView();
        assertEquals(2, order.getChildCount());
        // If the rows had zero height they would share the same bottom edge. A larger bottom for
        // the second row shows that the rows are stacked with room.
        assertTrue("order rows have no room", order.getChildAt(1).getBottom() > order.getChildAt(0).getBottom());
    }

    @Test
    public void backInTheOrderListPutsBackTheTitleBarButtons() throws Exception {
        SettingsHost.signIn();
        ((SyvivanApplicaiton) RuntimeEnvironment.getApplication()).setFlexInfos(new ArrayList<>(List.of(
                station(1, "Example Station", AppHost.server().baseUrl()),
                station(2, "Second Station", AppHost.server().baseUrl() + "/joins"))));
        StationSelectFragment screen = new StationSelectFragment();
        BaseActivity home = SettingsHost.open(screen, StationSelectFragment.TAG);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        host.text(home, "Second Station", true);
        host.text(home, home.getLocalizedString("btn_move"), false);

        // Back is pressed while order mode is open. Idling the looper lets the fragment redraw its
        // title bar before the buttons are read.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ImageButton back = (ImageButton) screen.getView().findViewById(R.id.action_close);
        ImageButton add = (ImageButton) screen.getView().findViewById(R.id.action_save);
        // getCreatedFromResId gives the drawable resource each button was set from, so the check
        // compares resource ids rather than bitmaps.
        assertEquals(R.drawable.button_selector_cancel, shadowOf(back.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.button_selector_pluse_ic, shadowOf(add.getDrawable()).getCreatedFromResId());
    }
}
