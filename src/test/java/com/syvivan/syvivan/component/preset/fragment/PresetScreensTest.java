/*
 * Drives the preset list and add screens in Robolectric through one AppHost. The first test adds
 * two messages through the add screen and waits until both are listed. The second seeds a message
 * with PresetAddJob before the list opens, then deletes it through the row's delete button and the
 * confirmation dialog. Both tests read the list through shown and poll with until, because the
 * screens load and save on other threads.
 */
package com.syvivan.syvivan.component.preset.fragment;

import static com.syvivan.syvivan.component.filestorage.fragment.StorageScreens.until;
import static com.syvivan.syvivan.component.people.job.SeedLogin.config;
import static com.syvivan.syvivan.component.people.job.SeedLogin.params;
import static com.syvivan.syvivan.component.people.job.SeedLogin.posted;
import static com.syvivan.syvivan.component.people.job.SeedLogin.url;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.preset.jop.PresetAddJob;
import com.syvivan.syvivan.component.preset.model.Preset;
import com.syvivan.syvivan.component.settings.fragment.SettingsHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The preset screens (PresetListFragment, PresetListAddFragment) as the chat's preset button opens them. */
@RunWith(RobolectricTestRunner.class)
public class PresetScreensTest {
    /**
     * Shared by both tests for clicks, typing, settling and the until polls; the false and null
     * arguments are passed as they stand.
     */
    private final AppHost host = new AppHost(false, null);

    /**
     * Collects the message of each Preset item in the list's adapter order and skips any item that
     * is not a Preset, so a list with no presets gives an empty list.
     */
    private static List<String> shown(PresetListFragment screen) {
        ListView rows = ((SlidePullToRefreshListView) screen.getView().findViewById(R.id.preset_list)).getRefreshableView();
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemAtPosition(i) instanceof Preset) {
                messages.add(((Preset) rows.getItemAtPosition(i)).getMessage());
            }
        }
        return messages;
    }

    @Test
    public void presetsAddedOnTheAddScreenAreListed() throws Exception {
        // The nanoTime suffix makes each message unique, so a preset left from an earlier run
        // cannot satisfy the later checks.
        String first = "On my way " + System.nanoTime();
        String second = "Call me back " + System.nanoTime();
        PresetListFragment screen = new PresetListFragment();
        BaseActivity home = SettingsHost.open(screen, PresetListFragment.TAG);
        for (String message : new String[] {first, second}) {
            // Each round presses action_save twice, once before the text is typed and once after
            // it.
            host.click(home, "action_save");
            host.type(home, "preset_add_text", message);
            host.click(home, "action_save");
            // Waits until the list screen is the last fragment again before the next round starts.
            until(host, () -> home.lastFragment() == screen);
        }
        // containsAll ignores order, so the test passes whatever order the list shows the two
        // messages in.
        until(host, () -> shown(screen).containsAll(List.of(first, second)));
    }

    @Test
    public void deletedPresetLeavesTheList() throws Exception {
        String gone = "Delete me " + System.nanoTime();
        // Posts the add job on BUS_CONFIG and checks it against config code 4180 before the list
        // screen is created, so the list's first load can already include the message.
        config(posted(EventBuses.BUS_CONFIG, new PresetAddJob(url(R.string.url_preset_add), params("message", gone))), 4180);
        PresetListFragment screen = new PresetListFragment();
        SettingsHost.open(screen, PresetListFragment.TAG);
        until(host, () -> shown(screen).contains(gone));
        ListView rows = ((SlidePullToRefreshListView) screen.getView().findViewById(R.id.preset_list)).getRefreshableView();
        int position = 0;
        // This scan has no upper bound; it relies on the until above having seen the message, or
        // getItemAtPosition runs past the end.
        while (!(rows.getItemAtPosition(position) instanceof Preset) || !gone.equals(((Preset) rows.getItemAtPosition(position)).getMessage())) {
            position++;
        }
        // Scrolling to the row and settling makes the list lay it out before its child view is
        // fetched.
        rows.setSelection(position);
        host.settle(300);
        // Children are indexed from the first visible position, so position 12 with first visible
        // position 10 gives child 2.
        View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
        // Calls the list's long-click listener directly with the row's view, position and id, as a
        // long press would.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, position, rows.getItemIdAtPosition(position));
        row.findViewById(R.id.list_item_group_preset_board_slide_delete).performClick();
        // The delete asks for confirmation; the positive button of the latest dialog confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(host, () -> !shown(screen).contains(gone));
    }
}
