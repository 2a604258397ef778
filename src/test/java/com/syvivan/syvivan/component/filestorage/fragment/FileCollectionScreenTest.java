/*
 * Posts a uniquely named file as a new topic on the General board, then opens that board's file
 * collection in the settings host. It polls for the file's row, scrolling on to load further
 * pages. It long-presses the row and picks the first dialog item. Finally it checks that the file
 * was downloaded into the activity's external cache with its content, and that a multi-send intent
 * was started. SeedLogin helpers fetch boards and build requests, and until polls the host until a
 * condition holds.
 */
package com.syvivan.syvivan.component.filestorage.fragment;

import static com.syvivan.syvivan.component.filestorage.fragment.StorageScreens.until;
import static com.syvivan.syvivan.component.people.job.SeedLogin.params;
import static com.syvivan.syvivan.component.people.job.SeedLogin.posted;
import static com.syvivan.syvivan.component.people.job.SeedLogin.url;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.component.filestorage.adapter.CheckableTopicFileLinkListAdapter2;
import com.syvivan.syvivan.component.filestorage.model.TopicFileLink;
import com.syvivan.syvivan.component.groups.job.BoardListJob;
import com.syvivan.syvivan.component.groups.job.TopicAddJob;
import com.syvivan.syvivan.component.groups.model.BoardResponse;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.settings.fragment.SettingsHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A board's file collection (CollectedTopicFileLinkListFragment2) as the board's collect button opens it. */
@RunWith(RobolectricTestRunner.class)
public class FileCollectionScreenTest extends StorageScreens {

    /**
     * Runs the board list job and scans each BoardResponse posted on the components bus; any other
     * event contributes an empty list. Returns the first board titled "General" and throws
     * AssertionError when no board matches.
     */
    private static Board general() {
        for (Object e : posted(EventBuses.BUS_COMPONENTS, new BoardListJob(url(R.string.url_groups_list), params()))) {
            for (Board b : e instanceof BoardResponse ? ((BoardResponse) e).getItems() : List.<Board>of()) {
                if (b.getTitle().equals("General")) {
                    return b;
                }
            }
        }
        throw new AssertionError("no board General");
    }

    @Test
    public void fileMailedFromItsLongPressCarriesItsContent() throws Exception {
        // The nanoTime suffix keeps this run's name distinct from files left by earlier runs, so
        // the indexOf below can only match this run's row.
        String name = "minutes-" + System.nanoTime() + ".txt";
        // The final assertion compares the downloaded bytes with name, so this attachment is
        // expected to hold its own name as content.
        Attachment file = deviceFile(name);
        Board board = general();
        // The topic carries the file as its attachment, with empty fslinks, location and tags and
        // privateYN "N"; this is how the file reaches the board's collection.
        new TopicAddJob(RuntimeEnvironment.getApplication(), url(R.string.url_msgboard_topic_add), params("message", "files of the week",
                "id", String.valueOf(board.getId()), "fslinks", "", "location", "", "tagList", "", "privateYN", "N"), List.of(file)).run();

        CollectedTopicFileLinkListFragment2 collection = new CollectedTopicFileLinkListFragment2();
        collection.setBoard(board);
        BaseActivity home = SettingsHost.open(collection, CollectedTopicFileLinkListFragment2.TAG);
        // the rows shown: each first-page reply puts a new adapter in the list, and on a busy machine it comes after open
        RecyclerView rows = collection.getView().findViewById(R.id.checkable_list);
        // A one-element array lets the polling lambda record the found position; -1 means the row
        // is not loaded yet.
        int[] row = {-1};
        until(host, () -> {
            // The adapter is read again on every poll because a reply can swap in a new adapter.
            List<TopicFileLink> files = ((CheckableTopicFileLinkListAdapter2) rows.getAdapter()).getDataSource();
            // Maps the rows to file names and finds this run's file, giving -1 while its page has
            // not arrived.
            row[0] = files.stream().map(TopicFileLink::getFileName).toList().indexOf(name);
            if (row[0] < 0 && !files.isEmpty()) {
                rows.scrollToPosition(files.size() - 1); // the suite's older files come first: a finger scrolls on to the next page
            }
            return row[0] >= 0;
        });
        // The row must be scrolled into view and laid out during settle before
        // findViewHolderForAdapterPosition can return a holder; an off-screen position yields
        // null.
        rows.scrollToPosition(row[0]);
        host.settle(300);
        rows.findViewHolderForAdapterPosition(row[0]).itemView.findViewById(R.id.item_root).performLongClick();
        // Item 0 of the long-press dialog starts the download-then-mail path checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        File fetched = new File(home.getExternalCacheDir(), name);
        until(host, () -> fetched.length() > 0);
        assertEquals(name, new String(Files.readAllBytes(fetched.toPath()), StandardCharsets.UTF_8));
        // getNextStartedActivity removes the intent it returns, so the poll keeps it in this array
        // the moment it appears.
        Intent[] mail = new Intent[1];
        until(host, () -> (mail[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail[0].getAction());
    }
}
