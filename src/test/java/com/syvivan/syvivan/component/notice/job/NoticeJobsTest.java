/*
 * Tests for the notice screens. Job tests go through SeedSession for search, add, detail, edit and
 * delete. Two UI tests use AppHost on a signed-in home screen, one deleting through a slid row and
 * one loading the next page by swiping. add creates a notice and returns the first search hit for
 * its title, and detail fetches one notice on the components bus. A deleted notice shows up as
 * error code 10 from detail.
 */
package com.syvivan.syvivan.component.notice.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.home.job.SeedSession;
import com.syvivan.syvivan.component.notice.model.MessageBoardAction;
import com.syvivan.syvivan.component.notice.model.Notice;
import com.syvivan.syvivan.component.notice.model.NoticeDetailResponse;
import com.syvivan.syvivan.component.notice.model.NoticeListResponse;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notices: NoticeListFragment search and delete, NoticeDetailFragment load, NoticeEditFragment edit. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets its own AppHost.
     */
    private final AppHost host = new AppHost(false, null);

    private static SeedSession.Events search(String keyword, String... more) throws Exception {
        // The extra key/value pairs are put in first, and id "0" and the keyword are set after
        // them, so they override any same keys in more.
        Map<String, String> p = SeedSession.params(more);
        p.put("id", "0");
        p.put("keyword", keyword);
        return SeedSession.Events.run(EventBuses.BUS_CONFIG, new NoticeSearchJob(SeedSession.url(R.string.url_notice_search), p));
    }

    /** Adds a notice as NoticeEditFragment does and finds it with the screen's search. */
    private static Notice add(String title) throws Exception {
        // Runs the add directly with run() and null as its last argument. The title is also used
        // as the search keyword, and the message is "body of " plus the title.
        new NoticeAddJob(RuntimeEnvironment.getApplication(), SeedSession.url(R.string.url_notice_add),
                SeedSession.params("title", title, "message", "body of " + title, "homeview", "N", "fslinks", ""), null).run();
        // Takes the first hit from the config 4117 reply, so each test gives its notices distinct
        // titles.
        return JSONParser.parse(search(title).config(4117).getResponse(), NoticeListResponse.class).getItems().get(0);
    }

    private static SeedSession.Events detail(int id) throws Exception {
        return SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new NoticeDetailJob(SeedSession.url(R.string.url_notice_view),
                SeedSession.params("id", String.valueOf(id), "appId", RuntimeEnvironment.getApplication().getPackageName())));
    }

    @Test
    public void searchFindsMatchesAndMoreStartsAfterTheGivenNotice() throws Exception {
        // Two notices share "zebra"; the one added second is expected first in the results.
        Notice older = add("quarterly zebra report");
        Notice newer = add("annual zebra report");

        List<Notice> found = JSONParser.parse(search("zebra").config(4117).getResponse(), NoticeListResponse.class).getItems();
        assertEquals(newer.getId(), found.get(0).getId());
        assertEquals(older.getId(), found.get(1).getId());

        // Passing lid as the newer notice's id makes the search return the page after it (config
        // 4118), which must begin with the older notice.
        List<Notice> more = JSONParser.parse(search("zebra", "lid", String.valueOf(newer.getId())).config(4118).getResponse(),
                NoticeListResponse.class).getItems();
        assertEquals(older.getId(), more.get(0).getId());
    }

    @Test
    public void detailLoadsTheNotice() throws Exception {
        Notice n = add("parking rules");
        // The first NoticeDetailResponse must have the action LoadTopicDetail and the message that
        // add built from the title.
        NoticeDetailResponse shown = detail(n.getId()).first(NoticeDetailResponse.class);
        assertEquals(MessageBoardAction.LoadTopicDetail, shown.getAction());
        assertEquals("body of parking rules", shown.getItem().getMessage());
    }

    @Test
    public void editClosesTheEditorAndChangesTheNotice() throws Exception {
        Notice n = add("office hours");
        // The edit keeps the notice's id and sends a new title and message. Its first
        // MessageBoardAction must be AddTopic, and a fresh detail load shows the new title.
        SeedSession.Events edited = SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new NoticeEditJob(
                SeedSession.url(R.string.url_notice_edit), SeedSession.params("title", "office hours (new)", "message", "9 to 5",
                "homeview", "N", "id", String.valueOf(n.getId()))));
        assertEquals(MessageBoardAction.AddTopic, edited.first(MessageBoardAction.class));
        assertEquals("office hours (new)", detail(n.getId()).first(NoticeDetailResponse.class).getItem().getTitle());
    }

    @Test
    public void deleteRemovesTheNotice() throws Exception {
        Notice n = add("old menu");
        assertEquals(MessageBoardAction.DeleteTopic, SeedSession.Events.run(EventBuses.BUS_COMPONENTS, new NoticeDeleteJob(
                SeedSession.url(R.string.url_notice_delete), SeedSession.params("id", String.valueOf(n.getId())))).first(MessageBoardAction.class));
        // Once the notice is deleted, a detail request for its id gives error code 10.
        assertEquals(10, detail(n.getId()).errorCode());
    }

    @Test
    public void deleteShownOnASlidRowDeletesThatNotice() throws Exception {
        // Signs in through the shared host and uses the home screen as a BaseActivity, so runMenu
        // is available.
        BaseActivity home = (BaseActivity) SignIn.home(host);
        Notice n = add("lost and found");
        home.runMenu("notice", false, 0); // the right drawer's notice menu row
        // Polls in 200 ms steps for up to 60 seconds until a notice title view exists. The loop
        // only stops at the timeout, so a list that never loads fails at the later steps.
        for (long end = System.currentTimeMillis() + 60000; host.view(home, "notice_item_title") == null && System.currentTimeMillis() < end; ) {
            host.settle(200);
        }

        // The long press opens the row's slide actions, which the next tap uses.
        host.longItem(home, "msg_board_topic_list", 1); // row 0 is the pull header; the newest notice heads the list
        host.tapin(home, "msg_board_topic_list", 1, "list_item_slide_delete"); // the delete the slid row shows
        host.dialog(home, "positive");
        // Gives the confirmed delete two seconds to complete before the server is checked.
        host.settle(2000);

        // The delete is checked twice, through detail's error code and through an empty search for
        // the notice's title.
        assertEquals(10, detail(n.getId()).errorCode());
        assertTrue(JSONParser.parse(search("lost and found").config(4117).getResponse(), NoticeListResponse.class).getItems().isEmpty());
    }

    @Test
    public void scrollingToTheEndOfTheListLoadsTheNextPage() throws Exception {
        BaseActivity home = (BaseActivity) SignIn.home(host);
        // 21 notices are added, so a first page can be loaded with at least one notice left for
        // the next.
        for (int i = 0; i < 21; i++) { // one more than a page
            new NoticeAddJob(RuntimeEnvironment.getApplication(), SeedSession.url(R.string.url_notice_add),
                    SeedSession.params("title", "page notice " + i, "message", "body", "homeview", "N", "fslinks", ""), null).run();
        }
        home.runMenu("notice", false, 0);
        for (long end = System.currentTimeMillis() + 60000; host.view(home, "notice_item_title") == null && System.currentTimeMillis() < end; ) {
            host.settle(200);
        }
        ListView list = ((SlidePullToRefreshListView) host.view(home, "msg_board_topic_list")).getRefreshableView();
        // The adapter count after the first load is the baseline for the page check.
        int firstPage = list.getAdapter().getCount();

        // Swipes up at most 15 times and stops as soon as the adapter count grows past the first
        // page.
        for (int i = 0; i < 15 && list.getAdapter().getCount() == firstPage; i++) {
            host.swipe(home, "msg_board_topic_list", "up"); // a finger pushes the list on towards its end
        }

        assertTrue(list.getAdapter().getCount() > firstPage);
    }
}
