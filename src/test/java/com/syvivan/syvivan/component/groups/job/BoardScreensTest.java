/*
 * Drives the board (pod) screens of a Robolectric app as the seeded user. Tests set up data
 * through the jobs of TopicActionJobsTest, BoardJobsTest and BoardAdminJobsTest. They open a
 * screen directly (open, general, detailOf) or by tapping through the AppHost, then read results
 * back from the server with job calls such as detail, comments and messages. until polls a
 * condition with host.settle(200) between tries, so each check of asynchronous work waits first
 * and asserts afterwards. The race test holds server requests and reorders the event bus's queued
 * replies through reflection. PhotoServer is a local HTTP server whose answers can be held or cut
 * off, for the image viewer's share tests.
 */
package com.syvivan.syvivan.component.groups.job;

import static com.syvivan.syvivan.component.groups.job.BoardJobsTest.board;
import static com.syvivan.syvivan.component.groups.job.TopicActionJobsTest.addComment;
import static com.syvivan.syvivan.component.groups.job.TopicActionJobsTest.addTopic;
import static com.syvivan.syvivan.component.groups.job.TopicActionJobsTest.addTopicAt;
import static com.syvivan.syvivan.component.groups.job.TopicActionJobsTest.comments;
import static com.syvivan.syvivan.component.groups.job.TopicActionJobsTest.detail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.WorkFlowData;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardTopicAdapterTwo;
import com.syvivan.syvivan.component.groups.fragment.GroupFolderAddFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupImagePagerViewFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupLinkedTopicDetailFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupMemberListFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTaggedMemberListFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicAddFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListThreadFragment;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.component.groups.model.WorkFlowResponse;
import com.syvivan.syvivan.component.home.job.SeedSession;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.message.job.MessageRoomJobsTest;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileLikeListFragment2;
import com.syvivan.syvivan.component.settings.fragment.SettingsHost;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Board screens as the app opens them for the signed-in seeded user, acted on through their views. */
@RunWith(RobolectricTestRunner.class)
public class BoardScreensTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own AppHost.
     */
    private final AppHost host = new AppHost(false, null);

    /** Signed in, with the task workflow as LoginActivity.loadWorkflow leaves it in the application. */
    private static BaseActivity open(BaseFragment screen, String tag) throws Exception {
        // Fetches the task workflow with the seeded token and stores it in the application before
        // the screen is opened, because a screen opened directly does not pass through
        // LoginActivity.
        Map<String, String> params = new HashMap<>();
        params.put("token", SeedSession.token());
        // Runs WorkflowStatusJob and takes the WorkFlowResponse it posts on BUS_COMPONENTS.
        WorkFlowResponse reply = SeedSession.Events.run(EventBuses.BUS_COMPONENTS,
                new WorkflowStatusJob(SeedSession.url(R.string.url_task_workflow), params)).first(WorkFlowResponse.class);
        // Only the common flow and the work flow are copied into the new WorkFlowData; its other
        // fields keep their defaults.
        WorkFlowData workflow = new WorkFlowData();
        workflow.setCommonFlow(reply.getCommonFlow());
        workflow.setWorkFlow(reply.getWorkFlow());
        ((SyvivanApplicaiton) RuntimeEnvironment.getApplication()).setWorkFlowData(workflow);
        return SettingsHost.open(screen, tag);
    }

    /** The topic list of "General", as the left drawer's pod row opens it (BaseActivity.openGroupMenu). */
    private static GroupTopicListFragment general() throws Exception {
        // The board is looked up from the server's list by title and set on the fragment before
        // the fragment is opened.
        GroupTopicListFragment list = new GroupTopicListFragment();
        list.setBoard(board("General"));
        open(list, GroupTopicListFragment.TAG);
        return list;
    }

    /** The topic's detail, as a tap on its row in General's list opens it. */
    private BaseActivity detailOf(int topicId) throws Exception {
        GroupTopicListFragment list = general();
        // The topic is passed as the server's detail returns it. The wait that follows is needed
        // because the detail fragment appears only after the app runs.
        list.openDetail(detail(topicId), false);
        until(() -> list.getBaseActivity().lastFragment() instanceof GroupTopicDetailFragment);
        return list.getBaseActivity();
    }

    /** Lets the app run until the condition holds (up to a minute: the machine may be busy). */
    private void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The loop stops as soon as the condition holds, or after 60000 ms. It does not fail on
        // timeout, so the assertion that follows the call reports the failure. Each pass gives the
        // app 200 ms through host.settle.
        for (long end = System.currentTimeMillis() + 60000; !condition.call() && System.currentTimeMillis() < end; ) {
            host.settle(200);
        }
    }

    /** The texts a view shows. */
    private static List<String> texts(View v, List<String> into) {
        // Only visible views count, and a hidden ViewGroup hides its whole subtree. Empty texts
        // are skipped, and children are visited depth first, so the texts come in view-tree order.
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                into.add(((TextView) v).getText().toString());
            }
            // The instanceof test in the loop condition makes this loop run zero times for views
            // that are not groups.
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), into);
            }
        }
        // Returns the same list it was given, so calls can be chained into one list.
        return into;
    }

    /** The config types of the replies posted while registered. */
    public static class Replies {
        /**
         * A synchronized list, so the test thread can read it while the bus adds to it.
         */
        final List<Integer> types = Collections.synchronizedList(new ArrayList<>());

        /**
         * Records only the config type of each reply, not its response.
         */
        public void onEvent(EventBuses.EventConfig reply) {
            types.add(reply.getConfigType());
        }
    }

    @Test
    public void createdPodOpensItsTopicList() throws Exception {
        BaseActivity home = general().getBaseActivity();
        home.openGroupAdd(null, "C"); // the pod-type dialog's "Create pod private"
        // The add form appears only after the app runs, so the test waits for it before typing.
        until(() -> home.lastFragment() instanceof GroupFolderAddFragment);
        host.type(home, "msg_group_folder_edit_text", "Pod from the add form");
        host.type(home, "msg_group_folder_edit_desc", "Its description"); // Save waits for both
        host.click(home, "action_save");
        until(() -> home.lastFragment() instanceof GroupTopicListFragment);

        GroupTopicListFragment list = (GroupTopicListFragment) home.lastFragment();
        // The list that shows after saving must be the new pod's list, identified by its title.
        assertEquals("Pod from the add form", list.getBoard().getTitle());
    }

    /**
     * A new pod's list shows its "Group created" topic also when the empty reply of the list's first load is
     * handled after the reload that the topic's reply starts: the server answers the load before the topic is added,
     * and the topic's reply is handled first.
     */
    @Test
    public void newPodsListShowsItsTopicWhenTheEmptyFirstReplyComesAfterTheReload() throws Exception {
        // Signs in, then opens the pod-type dialog from the drawer's first section row and fills
        // the add form, as a user does.
        BaseActivity home = (BaseActivity) SignIn.home(host);
        host.drawer(home, true);
        host.item(home, "slide_section_list", 0);
        host.text(home, "Create pod private", false);
        host.type(home, "msg_group_folder_edit_text", "Field Ops");
        host.type(home, "msg_group_folder_edit_desc", "Site visits and trucks");
        // From here on, requests to the topic-list key and the topic-add key each wait at the
        // server until the test gives them a pass.
        Semaphore loads = held("msgboard_topic_list"), topics = held("msgboard_topic_add");
        try {
            host.click(home, "action_save");
            // The new pod's list must be showing and resumed before its first load is let through.
            until(() -> home.lastFragment() instanceof GroupTopicListFragment && home.lastFragment().isResumed());
            loads.release(); // the first load, answered while the pod has no topic
            // Waits until the empty 4113 reply is in the bus's main-thread queue but not yet
            // handled.
            queued(EventBuses.BUS_CONFIG, e -> e instanceof EventBuses.EventConfig && ((EventBuses.EventConfig) e).getConfigType() == 4113);
            // Then lets the topic add through, and waits until its AddTopic event is queued behind
            // that list reply.
            topics.release();
            queued(EventBuses.BUS_COMPONENTS, e -> e == MessageBoardAction.AddTopic);
            // Through reflection, removes the poster's pending what-0 message and posts a new one
            // at the front of the main looper's queue. The poster therefore runs before any other
            // main-thread message already waiting.
            Handler replies = ReflectionHelpers.getField(EventBuses.BUS_COMPONENTS, "mainThreadPoster");
            replies.removeMessages(0);
            replies.sendMessageAtFrontOfQueue(replies.obtainMessage()); // the topic's reply first: the reload goes out
        } finally { // every later request passes
            // 1 << 20 (1048576) passes are enough that no later request to either key waits. Doing
            // this in finally releases the held handlers even if a wait above fails, so the server
            // is not left blocked.
            loads.release(1 << 20);
            topics.release(1 << 20);
        }
        // Waits until the topic's text shows in the list; the list reload has to bring it.
        until(() -> texts(home.lastFragment().getView(), new ArrayList<>()).contains("Group created"));

        List<String> shown = texts(home.lastFragment().getView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Group created"));
    }

    /** The stand-in server answers requests to key one per pass the test gives (others are answered meanwhile). */
    private static Semaphore held(String key) {
        // Through reflection, replaces the server's handler for the key with a proxy that has the
        // same interfaces. Each call waits until it can take a pass and then calls the original
        // handler.
        Map<String, Object> handlers = ReflectionHelpers.getField(AppHost.server(), "handlers");
        Object state = ReflectionHelpers.getField(AppHost.server(), "state");
        Object answer = handlers.get(key);
        Semaphore passes = new Semaphore(0);
        handlers.put(key, Proxy.newProxyInstance(answer.getClass().getClassLoader(), answer.getClass().getInterfaces(), (p, m, args) -> {
            while (!passes.tryAcquire()) {
                // wait(20) gives up the lock on the server's state between tries, so handlers for
                // other keys can run meanwhile. wait needs that monitor, which the handlers hold
                // when they are called.
                state.wait(20); // the handlers run holding the server's state
            }
            // setAccessible lets the method be invoked even when the handler's type is not public.
            m.setAccessible(true);
            return m.invoke(answer, args);
        }));
        return passes;
    }

    /** Waits, with the app's main thread held, until bus holds a matching event for it. */
    private static void queued(Object bus, Predicate<Object> event) throws Exception {
        // Reads the pending-post queue of the bus's main-thread poster through reflection.
        Object queue = ReflectionHelpers.getField(ReflectionHelpers.getField(bus, "mainThreadPoster"), "queue");
        // Checks every 20 ms for up to 60 s, then fails with "no reply" if no queued event
        // matched.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            synchronized (queue) {
                // The queue is a linked list (head, then next). It is walked while holding the
                // queue's own lock, so the poster cannot take events off it during the walk.
                for (Object p = ReflectionHelpers.getField(queue, "head"); p != null; p = ReflectionHelpers.getField(p, "next")) {
                    if (event.test(ReflectionHelpers.getField(p, "event"))) {
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no reply");
    }

    /**
     * In an open pod that someone else leads, the long press on one's own topic (no comments, not pinned) offers
     * [topic id, share, pin, delete, reminder]: its pin item pins the topic and asks nothing about deleting it.
     */
    @Test
    public void pinItemOfOwnTopicInAnotherLeadersOpenPodPinsIt() throws Exception {
        // Kim, not the seeded user, makes the open pod (type O) and adds the seeded user, so the
        // pod is led by someone else.
        String kim = SeedSession.token("kim@multi.example"); // Kim makes an open pod and adds Sam
        String made = BoardAdminJobsTest.config(4448, new GroupAddJob(SeedSession.url(R.string.url_groups_add),
                BoardJobsTest.params("token", kim, "title", "Front desk open pod", "description", "", "id", "",
                        "podType", "O", "topicOption", "1", "commentOption", "1", "taskOption", "0"), new GroupFolderAddFragment()));
        String podId = JSONParser.parse(made, BaseResponse.class).getRedirectId();
        BoardAdminJobsTest.config(4139, new GroupMemberAddJob(SeedSession.url(R.string.url_people_member_add),
                BoardJobsTest.params("token", kim, "folderId", podId, "id", SeedSession.EMAIL), ""));
        // The topic is posted into Kim's new pod, whose id is passed to addTopicAt as "id".
        int topicId = addTopicAt(SeedSession.url(R.string.url_msgboard_topic_add), "Lost keys at the front desk", "id", podId);
        BaseActivity home = (BaseActivity) SignIn.home(host);
        // The pod is opened as its drawer row opens it, and the test waits until the topic's row
        // is shown.
        home.openGroupMenu(board("Front desk open pod")); // its row in the drawer
        until(() -> home.lastFragment() instanceof GroupTopicListFragment
                && texts(home.lastFragment().getView(), new ArrayList<>()).contains("Lost keys at the front desk"));
        GroupTopicListFragment list = (GroupTopicListFragment) home.lastFragment();

        // The true argument makes this press a long press; the false on the next call makes that
        // one a tap.
        host.text(home, "Lost keys at the front desk", true);
        host.text(home, list.getLocalizedString("txt_topic_pin_personal"), false);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // The check fails only if a dialog is showing with exactly the delete-confirmation text as
        // its message.
        assertFalse("asks to delete the topic", shown != null && shown.isShowing()
                && list.getLocalizedString("txt_delete_topic_confirm").equals(String.valueOf(shadowOf(shown).getMessage())));
        // The pin is saved asynchronously, so the server's detail is polled before the checks. The
        // pin order must then be 1.
        until(() -> detail(topicId).getPin() != null);
        assertNotNull(detail(topicId).getPin());
        assertEquals(1, detail(topicId).getPin().getPinOrder());
    }

    @Test
    public void deletedCommentShowsDeletedInTheDetail() throws Exception {
        // The comment just added is the newest, so the last element of the server's comment list
        // is the one long-pressed.
        int topicId = addTopic("Agenda for Monday");
        addComment(topicId, "I will bring the slides");
        GroupTopicListFragment list = general();
        list.openDetail(detail(topicId), false); // a tap on the topic's row
        until(() -> list.getBaseActivity().lastFragment() instanceof GroupTopicDetailFragment);
        GroupTopicDetailFragment detail = (GroupTopicDetailFragment) list.getBaseActivity().lastFragment();

        // long press on the comment: [Copy text, Delete, Cancel] → Delete → "Global delete" → Done
        List<Comment> comments = comments(topicId);
        detail.onItemLongClick(comments.get(comments.size() - 1));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The expected text is the localized deleted-comment template with {User} replaced by the
        // seeded user's display name.
        String deleted = detail.getLocalizedString("txt_deleted_comment").replace("{User}", "Sam Seed");
        until(() -> texts(detail.getView(), new ArrayList<>()).contains(deleted));

        List<String> shown = texts(detail.getView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains(deleted));
    }

    @Test
    public void threadListLikesARowAndOpensItsMembers() throws Exception {
        // as a workflow status with option "addlink" opens it from a topic's detail
        Board general = new Board();
        // A new Board that holds only General's id is passed to the thread screen; none of its
        // other fields are set.
        general.setId(board("General").getId());
        GroupTopicListThreadFragment thread = new GroupTopicListThreadFragment();
        thread.setThreadId(addTopic("Design review"));
        thread.setBoard(general);
        BaseActivity home = open(thread, GroupTopicListThreadFragment.TAG);
        // The like control of a row exists only once the list has rows.
        until(() -> thread.getView().findViewById(R.id.home_list_item_like_lay) != null);

        ListView rows = ((SlidePullToRefreshListView) thread.getView().findViewById(R.id.msg_board_topic_list)).getRefreshableView();
        View like = thread.getView().findViewById(R.id.home_list_item_like_lay);
        // Maps the like view back to the Topic of its row, so the count compared belongs to the
        // row that was clicked.
        Topic liked = (Topic) rows.getItemAtPosition(rows.getPositionForView(like));
        int likes = liked.getLikeCount();
        like.performClick();
        // Only a change in the count is checked, not its direction.
        until(() -> detail(liked.getId()).getLikeCount() != likes);
        assertNotEquals(likes, detail(liked.getId()).getLikeCount());

        host.click(home, "msg_board_people_group");
        // The member screen is checked straight after the click, before any wait.
        assertTrue(home.lastFragment() instanceof GroupMemberListFragment);
        // the pod's members, and a long press on one offers what can be done with them
        until(() -> texts(home.lastFragment().getView(), new ArrayList<>()).contains("Pat Peer"));
        host.text(home, "Pat Peer", true);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // The long press must show a dialog with at least one option.
        assertTrue(options != null && options.isShowing() && options.getListView().getCount() > 0);
    }

    @Test
    public void attachmentSharedFromATopicReachesEachPersonsChat() throws Exception {
        Activity home = SignIn.home(host);
        host.drawer(home, true);
        host.text(home, "General", false);
        host.click(home, "msg_board_topic_add");
        host.type(home, "msg_board_topic_edit_message_edit", "Slides for review");
        host.click(home, "talk_write_bottom_attach");
        // Grants the permission the attach button asks for. follow() and pick() then answer the
        // file picker the app opened with a file named slides.txt.
        host.permit(home, true);
        host.follow(); // the file picker the app opened
        host.pick("slides.txt", "Slide one");
        host.click(home, "action_save");
        until(() -> host.view(home, "forum_selected_attachment_lay") != null);
        host.longclick(home, "forum_selected_attachment_lay");
        host.text(home, "Share message", false);
        // Searches for "e" and waits until both names are in the contact list.
        host.type(home, "common_search", "e");
        until(() -> texts(home.findViewById(R.id.contact_list_organ), new ArrayList<>()).containsAll(List.of("Kim Home", "Pat Peer")));
        // two people; each person's row comes after a letter row drawn as a line
        android.widget.AdapterView<?> found = home.findViewById(R.id.contact_list_organ);
        for (String name : List.of("Kim Home", "Pat Peer")) {
            // Each adapter row is built apart from the screen, because the ListView may not hold a
            // child for every row. The index i found this way is the adapter position that is
            // tapped.
            for (int i = 0; i < found.getCount(); i++) { // the list is longer than the screen once other tests signed people up
                if (texts(found.getAdapter().getView(i, null, (ViewGroup) found), new ArrayList<>()).contains(name)) {
                    // Taps the check box inside that row. break stops at the first row with the
                    // name, so each person is checked once.
                    host.tapin(home, "contact_list_organ", i, "contact_check_organ");
                    break;
                }
            }
        }
        host.click(home, "action_save");

        // Looks up each person's room and polls its messages until one carries a file attachment
        // named slides.txt.
        for (String person : List.of("kim@multi.example", "pat@example.com")) {
            int room = MessageRoomJobsTest.room(person);
            java.util.concurrent.Callable<Boolean> shared = () -> MessageRoomJobsTest.messages(room).stream()
                    .anyMatch(m -> m.getFileAttachments().stream().anyMatch(f -> "slides.txt".equals(f.getName())));
            until(shared);
            // The person's email is the failure message, so a failure names the chat that lacks
            // the file.
            assertTrue(person, shared.call());
        }
    }

    /** The drawer's pod order: a row dragged in Move mode, then the done button under the list saves the order. */
    @Test
    public void podsDraggedInTheDrawerKeepTheirOrderAfterItsDoneButton() throws Exception {
        Activity home = SignIn.home(host);
        host.drawer(home, true);
        host.text(home, "General", true);
        host.text(home, "Move", false);
        // In Move mode, the row at position 0 is dragged to position 1.
        host.drag(home, "drag_listview", 0, 1);
        View done = home.findViewById(R.id.section_left_sort_workspace);
        // The done button must be shown with a height above zero. The height is the failure
        // message.
        assertTrue(done.getHeight() + " px", done.isShown() && done.getHeight() > 0);
        host.click(home, "section_left_sort_workspace");
        List<String> drawer = texts(home.findViewById(R.id.slide_section_list), new ArrayList<>());
        // Design must come before General afterwards. Because indexOf gives -1 for a missing name,
        // Design must also be present.
        assertTrue(drawer.toString(), drawer.indexOf("Design") >= 0 && drawer.indexOf("Design") < drawer.indexOf("General"));
    }

    /** The topic detail's star, pressed where a finger finds it, likes the topic; its count opens the likers. */
    @Test
    public void detailsStarLikesTheTopicAndItsCountOpensTheLikers() throws Exception {
        int topicId = addTopic("Star this one");
        BaseActivity home = detailOf(topicId);
        // Taps the named child inside row 0 of comment_list, which is the topic's own row.
        host.tapin(home, "comment_list", 0, "group_top_creater_like");
        // Waits until the server holds exactly one like, which assumes the new topic started with
        // none.
        until(() -> detail(topicId).getLikeCount() == 1);
        assertEquals("Y", detail(topicId).getLikeYN());
        host.tapin(home, "comment_list", 0, "group_top_creater_like_count");
        // The likers screen is checked through the tag of the fragment on top of BaseActivity's
        // stack.
        assertEquals(PeopleProfileLikeListFragment2.TAG, BaseActivity.peekTopFragment());
    }

    @Test
    public void composerPostsAfterItsHashtagFieldIsClosedWithBack() throws Exception {
        BaseActivity home = general().getBaseActivity();
        host.click(home, "msg_board_topic_add");
        until(() -> home.lastFragment() instanceof GroupTopicAddFragment);
        // append adds the text at the end of the field. The trailing "#" makes the hashtag field
        // show.
        host.append(home, "msg_board_topic_edit_message_edit", "Budget review #");
        until(() -> host.view(home, "msg_board_topic_edit_message_hashtag").isShown());
        // Back closes the hashtag field while the composer stays open, and the composer must still
        // offer Save.
        host.back(home);
        assertNotNull(host.view(home, "action_save")); // shown again
        host.click(home, "action_save");
        until(() -> home.lastFragment() instanceof GroupTopicDetailFragment);

        Topic posted = detail(((GroupTopicDetailFragment) home.lastFragment()).getMTopic().getId());
        // The posted message must not keep the trailing "#"; trim drops the spaces around it.
        assertEquals("Budget review", posted.getMessage().trim());
    }

    /** A topic tagged in the tag picker, which covers the composer when its auto-save goes out, is listed once, with no draft beside it. */
    @Test
    public void topicTaggedInThePickerIsListedOnceWithNoDraftBesideIt() throws Exception {
        GroupTopicListFragment list = general();
        BaseActivity home = list.getBaseActivity();
        host.click(home, "msg_board_topic_add");
        until(() -> home.lastFragment() instanceof GroupTopicAddFragment);
        host.type(home, "msg_board_topic_edit_message_edit", "Plan for the tagged review");
        host.click(home, "msg_board_topic_edit_private_layout");
        host.text(home, "Privacy tagged", false);
        host.text(home, "Pat Peer", false);
        host.settle(1000); // the composer's auto-save (5 s after typing) goes out meanwhile
        host.click(home, "action_save"); // the picker's
        host.click(home, "action_save"); // the composer's
        until(() -> home.lastFragment() instanceof GroupTopicDetailFragment);
        host.back(home);

        // the rows the list holds (the screen shows the first of them)
        RecyclerView rows = list.getView().findViewById(R.id.msg_board_topic_list);
        // Collects the topics in the list's adapter whose message holds the typed text, with their
        // ids, so a failure shows any duplicates.
        java.util.concurrent.Callable<List<String>> listed = () -> {
            List<String> found = new ArrayList<>();
            for (Topic t : ((MessageBoardTopicAdapterTwo) rows.getAdapter()).getDataSource()) {
                if (t.getMessage().contains("Plan for the tagged review")) {
                    found.add("#" + t.getId() + " " + t.getMessage());
                }
            }
            return found;
        };
        // Waits until the list is visible again with at least one match, then settles one more
        // second so that a late extra row would appear before counting.
        until(() -> list.isVisible() && !listed.call().isEmpty());
        host.settle(1000);
        // Exactly one matching row: neither a second post nor a draft with the same text.
        assertEquals(listed.call().toString(), 1, listed.call().size());
    }

    @Test
    public void keywordSearchKeepsOnlyTheMatchingTopics() throws Exception {
        GroupTopicListFragment list = general();
        BaseActivity home = list.getBaseActivity();
        host.click(home, "common_cancel_search"); // the list's search field opens the keyword screen
        until(() -> home.lastFragment() != list);
        host.type(home, "common_cancel_search", "Welcome"); // the keyword screen's field, over the list's
        // The listener is registered after typing and before the IME action, so it collects the
        // search's replies and whatever follows them.
        Replies replies = new Replies();
        EventBuses.BUS_CONFIG.register(replies);
        host.ime(home, "common_cancel_search");
        // After 4117 arrives, one more second lets any following reply come in before the listener
        // is unregistered.
        until(() -> replies.types.contains(4117));
        host.settle(1000); // a plain reload would be sent with the search
        EventBuses.BUS_CONFIG.unregister(replies);

        // the search's reply (4117), and no plain reload of the list (4113) to overwrite it
        assertEquals(list, home.lastFragment());
        // The keyword screen must have returned to the list.
        assertTrue(replies.types.toString(), replies.types.contains(4117) && !replies.types.contains(4113));
    }

    @Test
    public void newLinkedTopicFromAStatusLeavesItsParentAsItWas() throws Exception {
        int parent = addTopic("Design review");
        BaseActivity home = general().getBaseActivity();
        // a workflow status with option "link" opens the composer on the topic (GroupTopicDetailFragment.createNewComment)
        GroupTopicAddFragment composer = new GroupTopicAddFragment();
        composer.setBoardId(board("General").getId());
        composer.setTopic(detail(parent), MessageBoardAction.TopicAdd);
        home.addFragment(composer, GroupTopicAddFragment.TAG);
        until(() -> composer.getView() != null);
        host.type(home, "msg_board_topic_edit_message_edit", "Follow-up: icon set");
        host.click(home, "action_save");
        until(() -> home.lastFragment() instanceof GroupTopicDetailFragment);

        Topic linked = detail(((GroupTopicDetailFragment) home.lastFragment()).getMTopic().getId());
        assertEquals("Follow-up: icon set", linked.getMessage());
        // The new topic's linked id is the parent's id.
        assertEquals(parent, linked.getLinkedId());
        // The parent's own message must be unchanged by the follow-up.
        assertEquals("Design review", detail(parent).getMessage());
    }

    @Test
    public void emoticonPickedInTheComposerIsPostedAsAMarker() throws Exception {
        // the package chosen in the right drawer's emoticon screen (SettingsEmoticonFragment.savePackageData)
        RuntimeEnvironment.getApplication().getSharedPreferences("emoticon_package", Context.MODE_PRIVATE).edit()
                .putString("emoticon_package_id", "1").commit();
        int topicId = addTopic("Logo options");
        GroupTopicListFragment list = general();
        BaseActivity home = list.getBaseActivity();
        list.openDetail(detail(topicId), false);
        // Waits until the detail has also loaded its emoticon list, not only until it is shown.
        until(() -> home.lastFragment() instanceof GroupTopicDetailFragment
                && !((GroupTopicDetailFragment) home.lastFragment()).getEmoticonList().isEmpty());
        host.click(home, "msg_board_topic_simple_comment_add_detail");
        until(() -> home.lastFragment() instanceof GroupTopicAddFragment);
        host.type(home, "msg_board_topic_edit_message_edit", "Nice");
        host.click(home, "talk_write_bottom_emoticon_location");
        GridView grid = home.lastFragment().getView().findViewById(R.id.emoticon_board_topic_menu_bottom);
        until(() -> grid.isShown() && grid.getCount() > 0);
        assertTrue(grid.isShown());
        // Taps the first emoticon in the grid.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        host.click(home, "action_save");
        until(() -> comments(topicId).stream().anyMatch(c -> c.getDescription().endsWith("Nice")));

        List<Comment> posted = comments(topicId);
        String nice = posted.get(posted.size() - 1).getDescription();
        // The description must be a marker of the form ^|em:<name>|^, where the name has no "|",
        // followed directly by the typed text.
        assertTrue(nice, nice.matches("\\^\\|em:[^|]+\\|\\^Nice"));
    }

    @Test
    public void fileNameTappedInATopicsDetailOpensTheFile() throws Exception {
        // The file is written to the app's cache directory and attached by its path. The topic is
        // posted through TopicAddJob (type 4116) and opened by its redirectId.
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan-notes.txt");
        Files.write(notes.toPath(), "Plan notes for the week".getBytes(StandardCharsets.UTF_8));
        Attachment file = new Attachment();
        file.setName(notes.getName());
        file.setUri(notes.getPath());
        String posted = BoardAdminJobsTest.config(4116, new TopicAddJob(RuntimeEnvironment.getApplication(),
                SeedSession.url(R.string.url_msgboard_topic_add), BoardJobsTest.params("message", "Plan with a file",
                "id", String.valueOf(board("General").getId()), "fslinks", "", "location", "", "tagList", "", "privateYN", "N"),
                List.of(file)));
        BaseActivity home = detailOf(Integer.parseInt(JSONParser.parse(posted, BaseResponse.class).getRedirectId()));
        until(() -> host.view(home, "forum_selected_attachment_title") != null);

        host.text(home, "plan-notes.txt", false);
        Intent[] opened = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, so the assignment
        // inside the lambda keeps the one that was found.
        until(() -> (opened[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        // Only the end of the data string is checked, so any scheme or directory before the file
        // name is accepted.
        assertTrue(opened[0].getDataString(), opened[0].getDataString().endsWith("/plan-notes.txt"));
    }

    @Test
    public void illustratorFileOfACommentIsListedUnderItInTheDetail() throws Exception {
        int topicId = addTopic("Logo drafts");
        File logo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo-draft.ai");
        // The file's content is arbitrary; the checks rely only on its .ai name.
        Files.write(logo.toPath(), "%!PS-Adobe-3.0 logo".getBytes(StandardCharsets.UTF_8));
        Attachment file = new Attachment();
        file.setName(logo.getName());
        file.setUri(logo.getPath());
        // The listener is opened before run() so the comment's TopicDetailResponse is caught.
        // Awaiting it makes sure the comment exists on the server before the screen opens.
        try (SignIn.Events replies = new SignIn.Events(EventBuses.BUS_COMPONENTS)) { // as the comment composer posts it
            new CommentAddJob(RuntimeEnvironment.getApplication(), SeedSession.url(R.string.url_msgboard_commnent_add),
                    BoardJobsTest.params("text", "The logo file", "id", String.valueOf(topicId), "title", "", "publicView", "N",
                            "tagList", "", "privateYN", "N", "fslinks", "", "location", ""), List.of(file)).run();
            replies.await(TopicDetailResponse.class);
        }
        BaseActivity home = detailOf(topicId);
        RecyclerView rows = home.lastFragment().getView().findViewById(R.id.comment_list);
        // More than one item means the comment's row exists beside the topic's row.
        until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        rows.scrollToPosition(1); // scrolled down to the comment
        until(() -> texts(rows, new ArrayList<>()).contains("The logo file"));

        List<String> shown = texts(rows, new ArrayList<>());
        // The attachment's name must be among the texts shown in the rows.
        assertTrue(shown.toString(), shown.contains("logo-draft.ai"));
    }

    @Test
    public void readAndUnreadButtonsOfATaggedTopicListWhoReadIt() throws Exception {
        BaseActivity home = detailOf(addTopic("Design review with Pat", "tagList", "pat@example.com"));
        until(() -> host.view(home, "msg_board_topic_tag_layout") != null);
        host.click(home, "msg_board_topic_tag_layout");
        until(() -> home.lastFragment() instanceof GroupTaggedMemberListFragment);
        View tagged = home.lastFragment().getView();

        // After the first button, Pat must be listed; after the second, the seeded user must be
        // listed.
        host.click(home, "action_bar_custom_base_action_not_receive");
        until(() -> texts(tagged, new ArrayList<>()).contains("pat@example.com"));
        host.click(home, "action_bar_custom_base_action_receive");
        until(() -> texts(tagged, new ArrayList<>()).contains(SeedSession.EMAIL));

        List<String> shown = texts(tagged, new ArrayList<>());
        // The final list must hold the seeded user's email and not Pat's.
        assertTrue(shown.toString(), shown.contains(SeedSession.EMAIL) && !shown.contains("pat@example.com"));
    }

    @Test
    public void linkedTopicsParentOpensWithItsComments() throws Exception {
        int parent = addTopic("Logo options review");
        addComment(parent, "Icons in blue please");
        // The follow-up is posted through the thread-add URL with the parent's topicId.
        int linked = addTopicAt(SeedSession.url(R.string.url_msgboard_topic_thread_add), "Follow-up: icon set",
                "topicId", String.valueOf(parent));
        BaseActivity home = detailOf(linked);
        until(() -> host.view(home, "msg_board_topic_comment_icon_lay") != null);

        host.click(home, "msg_board_topic_comment_icon_lay"); // the link to the parent
        until(() -> home.lastFragment() instanceof GroupLinkedTopicDetailFragment
                && texts(home.lastFragment().getView(), new ArrayList<>()).contains("Logo options review"));
        ListView rows = ((SlidePullToRefreshListView) home.lastFragment().getView().findViewById(R.id.comment_list)).getRefreshableView();
        until(() -> rows.getCount() > 3); // the header, the topic, its comment and the footer
        // Selects position 2, the comment's row, so that its views are laid out before the texts
        // are read.
        rows.setSelection(2); // scrolled down to the comment
        host.settle(500);

        List<String> shown = texts(home.lastFragment().getView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Icons in blue please"));
    }

    /**
     * The file server of one photo for the image viewer (its own load, then each share's download): each answer waits
     * for the gate, and the one after dropNext is set breaks off halfway, as a dropped connection does.
     */
    private static class PhotoServer implements AutoCloseable {
        /**
         * The same bytes answer every request, whatever path it asks for.
         */
        final byte[] photo = png();
        /**
         * Set by a test. getAndSet(false) makes only the next answer a cut-off one.
         */
        final AtomicBoolean dropNext = new AtomicBoolean();
        /**
         * Starts as a latch with a count of zero, so answers go out at once until a test sets a
         * latch that is still counting.
         */
        final AtomicReference<CountDownLatch> gate = new AtomicReference<>(new CountDownLatch(0));
        /**
         * Counts finished answers, cut-off ones included, because finally increments it.
         */
        final AtomicInteger served = new AtomicInteger();
        /**
         * Port 0 binds a free port on the loopback address, and a backlog of 0 uses the system
         * default.
         */
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);

        PhotoServer() throws Exception {
            server.createContext("/", x -> {
                try {
                    gate.get().await();
                    boolean drop = dropNext.getAndSet(false);
                    // A cut-off answer declares length 0, which for HttpServer means chunked
                    // encoding. The header therefore does not show that bytes are missing, and
                    // only half the photo is written before the exception ends the exchange.
                    x.sendResponseHeaders(200, drop ? 0 : photo.length);
                    x.getResponseBody().write(photo, 0, drop ? photo.length / 2 : photo.length);
                    x.getResponseBody().flush();
                    if (drop) {
                        throw new IOException("the connection drops");
                    }
                    x.close();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                } finally {
                    served.incrementAndGet();
                }
            });
            server.start();
        }

        /** A noisy PNG, large enough to come in many reads. */
        private static byte[] png() {
            // 200 x 200 random pixels compress poorly, so the PNG stays large. Seed 7 makes the
            // bytes the same on every run.
            BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            Random noise = new Random(7);
            for (int x = 0; x < 200; x++) {
                for (int y = 0; y < 200; y++) {
                    image.setRGB(x, y, noise.nextInt());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                // The write goes to memory; if it still fails, the test setup fails.
                throw new AssertionError(e);
            }
            return out.toByteArray();
        }

        @Override
        public void close() {
            // stop(0) stops the server without waiting for open exchanges.
            server.stop(0);
        }
    }

    /** The image viewer on the server's photo over General's list, as a tap on a topic's photo opens it, once the photo shows. */
    private BaseActivity viewer(PhotoServer server) throws Exception {
        Attachment photo = new Attachment();
        photo.setName("whiteboard");
        // The content id is a full URL to this server's port. The server answers whatever the path
        // is.
        photo.setContentId("http://127.0.0.1:" + server.server.getAddress().getPort() + "/files/1/whiteboard.png");
        GroupImagePagerViewFragment pager = new GroupImagePagerViewFragment();
        // The viewer is given a mutable list that holds the one photo.
        pager.setInattachments(new ArrayList<>(List.of(photo)));
        pager.setAttachmentIndex(0);
        GroupTopicListFragment list = general();
        list.addFragment(pager, GroupImagePagerViewFragment.TAG);
        BaseActivity home = list.getBaseActivity();
        // The viewer is ready once the server has answered at least once and the loading view is
        // gone.
        until(() -> server.served.get() > 0 && host.view(home, "loading") == null);
        return home;
    }

    @Test
    public void photoSharedAgainAfterItsDownloadBrokeOffIsDownloadedWhole() throws Exception {
        try (PhotoServer server = new PhotoServer()) {
            BaseActivity home = viewer(server);
            File shared = new File(Environment.getExternalStorageDirectory(), "Syvivan/share_temp/whiteboard.jpg");
            // before counts the viewer's own loads, so any later answers are the share downloads.
            int before = server.served.get();

            server.dropNext.set(true);
            host.click(home, "image_viewpager_share"); // its download breaks off
            until(() -> server.served.get() > before);
            // One more second lets the app finish handling the broken download before the second
            // share.
            host.settle(1000);
            host.click(home, "image_viewpager_share"); // shared again
            // Waits for a second answer and for the shared file to match the photo's full length.
            // A file left over from the cut-off download would be shorter.
            until(() -> server.served.get() > before + 1 && shared.length() == server.photo.length);

            assertEquals(server.photo.length, shared.length());
        }
    }

    @Test
    public void viewerLeftWhileItsShareDownloadsStaysClosed() throws Exception {
        try (PhotoServer server = new PhotoServer()) {
            BaseActivity home = viewer(server);
            int before = server.served.get();
            CountDownLatch slow = new CountDownLatch(1);
            // A latch with a count of one holds every answer until it is counted down.
            server.gate.set(slow);

            host.click(home, "image_viewpager_share");
            // The viewer is left while the share's answer is still held. Only after that is the
            // gate opened.
            host.back(home); // the viewer is left before the download ends
            slow.countDown();
            until(() -> server.served.get() > before);
            // Two more seconds give the app time to act on the finished download.
            host.settle(2000);

            assertTrue(home.lastFragment() instanceof GroupTopicListFragment);
            // No activity may have been started after the viewer was left.
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }
}
