/*
 * Checks what the topic screens' jobs do to topics the tests post themselves, through the server
 * reached by SignIn.url. addTopicAt and addTopic post a topic and return its id, taken from the
 * reply's redirect id. detail and comments read state back, and comp runs a job and waits for the
 * first event of a given type on BUS_COMPONENTS. Most tests post a fresh topic, run one action
 * job, then read the topic or its comments back to check the effect. The last test instead opens
 * the list screen and taps through the UI.
 */
package com.syvivan.syvivan.component.groups.job;

import static com.syvivan.syvivan.common.job.SignIn.url;
import static com.syvivan.syvivan.component.filestorage.fragment.StorageScreens.until;
import static com.syvivan.syvivan.component.groups.job.BoardAdminJobsTest.config;
import static com.syvivan.syvivan.component.groups.job.BoardJobsTest.board;
import static com.syvivan.syvivan.component.groups.job.BoardJobsTest.params;
import static com.syvivan.syvivan.component.people.fragment.PeopleScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.view.ShowLinkOnWebView;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListFragment;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.TopicCommentResponse;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.component.groups.model.TopicListResponse;
import com.syvivan.syvivan.component.people.job.PeopleListJob;
import com.syvivan.syvivan.component.people.model.PeopleListResponse;
import com.syvivan.syvivan.component.settings.fragment.SettingsHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the topic screens do to a posted topic: edit, delete/recover, comments, good, status, memo, drafts, filters. */
@RunWith(RobolectricTestRunner.class)
public class TopicActionJobsTest {

    /** GroupTopicAddFragment.addTopic into "General" (or the memo board), extra pairs added; the new topic's id. */
    static int addTopicAt(String url, String message, String... extra) throws Exception {
        Map<String, String> params = params("message", message, "id", String.valueOf(board("General").getId()),
                "fslinks", "", "location", "", "tagList", "", "privateYN", "N");
        // extra must hold an even count of strings, key then value. With an odd count, extra[i +
        // 1] runs past the end of the array.
        for (int i = 0; i < extra.length; i += 2) {
            params.put(extra[i], extra[i + 1]);
        }
        // config returns the raw reply text. The new topic's id is its redirect id, and a redirect
        // id that isn't numeric makes parseInt throw.
        String reply = config(4116, new TopicAddJob(RuntimeEnvironment.getApplication(), url, params, null));
        return Integer.parseInt(JSONParser.parse(reply, BaseResponse.class).getRedirectId());
    }

    /**
     * Posts to the plain topic-add URL. Thread replies go through addTopicAt with the thread-add
     * URL instead.
     */
    static int addTopic(String message, String... extra) throws Exception {
        return addTopicAt(url(R.string.url_msgboard_topic_add), message, extra);
    }

    /** Runs a job and returns the first event of the type it posts on BUS_COMPONENTS. */
    private static <T> T comp(Class<T> type, Runnable job) throws Exception {
        // The listener is opened before the job runs, so an event posted during the run is not
        // missed. try-with-resources closes it after the await.
        try (SignIn.Events comp = new SignIn.Events(EventBuses.BUS_COMPONENTS)) {
            job.run();
            return comp.await(type);
        }
    }

    static Topic detail(int id) throws Exception {
        return comp(TopicDetailResponse.class, new TopicDetailJob(url(R.string.url_msgboard_topic_view),
                params("id", String.valueOf(id)))).getItem();
    }

    /**
     * Tests read index 0 as the comment they just added, since each topic they post starts with no
     * comments.
     */
    static List<Comment> comments(int topicId) throws Exception {
        return comp(TopicCommentResponse.class, new CommentJob(url(R.string.url_msgboard_commnent_list),
                params("id", String.valueOf(topicId)))).getItems();
    }

    /**
     * Same pair rule as addTopicAt. The assertion on AddComment stops a test right here if the
     * comment was not added, before later reads depend on it.
     */
    static void addComment(int topicId, String text, String... extra) throws Exception {
        Map<String, String> params = params("text", text, "id", String.valueOf(topicId), "title", "", "publicView", "N",
                "tagList", "", "privateYN", "N", "fslinks", "", "location", "");
        for (int i = 0; i < extra.length; i += 2) {
            params.put(extra[i], extra[i + 1]);
        }
        assertEquals(MessageBoardAction.AddComment, comp(TopicDetailResponse.class, new CommentAddJob(
                RuntimeEnvironment.getApplication(), url(R.string.url_msgboard_commnent_add), params, new ArrayList<>())).getAction());
    }

    @Test
    public void editedTopicReadsBack() throws Exception {
        int id = addTopic("Lunch at 12");
        Map<String, String> edit = params("id", String.valueOf(id), "message", "Lunch at 13", "topicInFile", "",
                "deleteFile", "", "category_code", "", "tagList", "", "privateYN", "N", "publicView", "N", "location", "");

        // GroupTopicEditFragment.editTopic: EditTopic on BUS_COMPONENTS.
        assertEquals(MessageBoardAction.EditTopic, comp(MessageBoardAction.class,
                new TopicEditJob(RuntimeEnvironment.getApplication(), url(R.string.url_msgboard_topic_edit), edit, null)));
        assertEquals("Lunch at 13", detail(id).getMessage());
    }

    @Test
    public void editingAMissingTopicPostsAddErrorAndTheCode() throws Exception {
        // Sends only id and message, with an id no test creates, so the edit cannot find its
        // topic.
        Map<String, String> edit = params("id", "987654", "message", "x");
        // Both listeners are opened before the run: the components bus carries the action and the
        // exception bus carries the error code.
        try (SignIn.Events comp = new SignIn.Events(EventBuses.BUS_COMPONENTS);
             SignIn.Events errors = new SignIn.Events(EventBuses.BUS_EXCEPTION)) {
            new TopicEditJob(RuntimeEnvironment.getApplication(), url(R.string.url_msgboard_topic_edit), edit, null).run();

            assertEquals(MessageBoardAction.AddError, comp.await(MessageBoardAction.class));
            assertEquals(10, errors.errorCode());
        }
    }

    @Test
    public void deletedTopicIsRecovered() throws Exception {
        int id = addTopic("Oops, wrong board");

        assertEquals(MessageBoardAction.DeleteTopic, comp(MessageBoardAction.class, new TopicDeleteJob(
                url(R.string.url_msgboard_topic_delete), params("id", String.valueOf(id), "forceYN", "N"))));
        // After the delete, the topic still reads back, with delete status 0. After the recover
        // below, it reads back with status 2.
        assertEquals(0, detail(id).getDeleteStatus());

        assertEquals(MessageBoardAction.RecoverTopic, comp(MessageBoardAction.class, new TopicRecoverJob(
                url(R.string.url_msgboard_topic_recover), params("id", String.valueOf(id)))));
        assertEquals(2, detail(id).getDeleteStatus());
    }

    @Test
    public void commentIsEditedDeletedAndRestored() throws Exception {
        int topicId = addTopic("Feedback please");
        addComment(topicId, "Looks good");
        // The comment's id is kept as a string because every later request sends it as a map
        // value.
        String commentId = String.valueOf(comments(topicId).get(0).getId());

        assertEquals(MessageBoardAction.EditComment, comp(MessageBoardAction.class, new CommentEditJob(
                RuntimeEnvironment.getApplication(), url(R.string.url_msgboard_commnent_edit),
                params("id", commentId, "text", "Looks great", "tagList", "", "privateYN", "N"), null)));
        assertEquals("Looks great", comments(topicId).get(0).getDescription());

        assertEquals(MessageBoardAction.DeleteComment, comp(TopicDetailResponse.class, new CommentDeleteJob(
                url(R.string.url_msgboard_commnent_delete), params("id", commentId, "forceYN", "N"))).getAction());
        // A deleted comment stays in the list flagged isDelete, so get(0) still finds it and the
        // restore can be checked on the same row.
        assertTrue(comments(topicId).get(0).isDelete());

        // the action GroupTopicDetailFragment reloads on
        assertEquals(MessageBoardAction.RestoreComment, comp(MessageBoardAction.class, new CommentRestoreJob(
                url(R.string.url_msgboard_commnent_restore), params("id", commentId))));
        assertFalse(comments(topicId).get(0).isDelete());
    }

    @Test
    public void goodShowsOnTheTopic() throws Exception {
        int id = addTopic("Shipped!");

        // GroupGoodJob answers on 4220 (like's type), which the screens handle.
        config(4220, new GroupGoodJob(url(R.string.url_groups_good), params("id", String.valueOf(id), "goodYN", "Y")));

        // The topic is new, so this single good makes the count exactly 1.
        Topic topic = detail(id);
        assertEquals("Y", topic.getGoodYN());
        assertEquals(1, topic.getGoodCount());
    }

    @Test
    public void statusCommentMovesTheTaskAlong() throws Exception {
        int id = addTopic("Fix the printer");

        // GroupTopicDetailFragment.addCommentByStatus: a comment carrying category_code and status, its text the
        // status marker, which the comment shows as the status's name.
        String marker = new GroupTopicDetailFragment().setPrefixString("task_in_progress", "st");
        addComment(id, marker + " ", "category_code", "1", "status", "2", "statusTagList", "", "schedule", "");

        assertEquals("2", detail(id).getStatus());
        // getDescription is given a map from the marker's key to a display name. trim removes
        // surrounding whitespace, such as the space appended after the marker.
        assertEquals("In progress", comments(id).get(0).getDescription(
                java.util.Collections.singletonMap("task_in_progress", "In progress"), null).trim());
    }

    @Test
    public void taggedPeopleOfATopicAreListed() throws Exception {
        // The tag goes through the tagList override, so the tagged-people list must hold exactly
        // that one address.
        int id = addTopic("Pat, please review", "tagList", "pat@example.com");

        // GroupTaggedMemberListFragment: PeopleListJob on url_topic_tag_people_list (4142).
        PeopleListResponse people = JSONParser.parse(config(4142, new PeopleListJob(
                url(R.string.url_topic_tag_people_list), params("id", String.valueOf(id), "type", ""))),
                PeopleListResponse.class);

        assertEquals(1, people.getPeoples().size());
        assertEquals("pat@example.com", people.getPeoples().get(0).getEmail());
    }

    @Test
    public void threadReplyOpensAsALinkedTopic() throws Exception {
        int parent = addTopic("Design review");
        // The reply is posted to the thread-add URL with the parent's id as "topicId". Its own id
        // comes back as the redirect id.
        int reply = addTopicAt(url(R.string.url_msgboard_topic_thread_add), "Slides attached", "topicId", String.valueOf(parent));

        // GroupLinkedTopicDetailFragment: LinkedTopicDetailJob without "text" is LoadLinkedTopicDetail.
        TopicDetailResponse linked = comp(TopicDetailResponse.class, new LinkedTopicDetailJob(
                url(R.string.url_msgboard_topic_view), params("id", String.valueOf(reply), "appId", "test")));
        assertEquals(MessageBoardAction.LoadLinkedTopicDetail, linked.getAction());
        // The linked id read from the reply's detail must be the parent's id.
        assertEquals(parent, linked.getItem().getLinkedId());
    }

    @Test
    public void memoIsListedInMemoModeOnly() throws Exception {
        // memoYN "Y" makes this a memo, which the memo-mode list below must show and the General
        // board's first page must not.
        int id = addTopic("Buy milk", "memoYN", "Y");

        TopicListResponse memos = JSONParser.parse(config(4113, new ToplicListJob(url(R.string.url_msgboard_topic_list),
                params("memoYN", "Y", "refreshYN", "N", "pageNum", "1", "language", "en"))), TopicListResponse.class);
        TopicListResponse general = JSONParser.parse(config(4113, new ToplicListJob(url(R.string.url_msgboard_topic_list),
                BoardJobsTest.firstPage(board("General").getId()))), TopicListResponse.class);

        assertTrue(memos.getItems().stream().anyMatch(t -> t.getId() == id));
        assertTrue(general.getItems().stream().noneMatch(t -> t.getId() == id));
    }

    @Test
    public void autoSavedDraftIsCompletedIntoATopic() throws Exception {
        Map<String, String> draft = params("message", "Half a thought", "boardId", String.valueOf(board("General").getId()),
                "topicId", "", "tagList", "", "privateYN", "N", "publicView", "N", "complete", "N", "location", "");
        // The timer's save (4245) hands back the draft's id, which the final save sends as topicId (4116).
        String saved = config(4245, new TopicAutoSaveAddJob(url(R.string.url_groups_topic_file_auto_save), draft, true));
        String id = JSONParser.parse(saved, BaseResponse.class).getRedirectId();

        Map<String, String> done = params("message", "A whole thought", "boardId", String.valueOf(board("General").getId()),
                "topicId", id, "tagList", "", "privateYN", "N", "publicView", "N", "complete", "Y", "location", "");
        // The completing save passes false and complete "Y". It must return the same id as the
        // draft, which shows it finished that draft rather than posting a second topic.
        assertEquals(id, JSONParser.parse(config(4116, new TopicAutoSaveAddJob(url(R.string.url_groups_topic_file_auto_save),
                done, false)), BaseResponse.class).getRedirectId());
        assertEquals("A whole thought", detail(Integer.parseInt(id)).getMessage());
    }

    @Test
    public void filterSearchFindsOnlyMatchingTopics() throws Exception {
        // The keyword "sheet" matches this message, and myTopic "Y" keeps the search to the
        // tester's own topics. Every other flag is "N" or empty.
        int id = addTopic("Budget sheet for Q3");

        // GroupTopicListFragment.searchMessageBoard with the filter set's flags and a keyword (4117).
        TopicListResponse found = JSONParser.parse(config(4117, new TopicSearchJob(url(R.string.url_msgboard_topic_search),
                params("id", String.valueOf(board("General").getId()), "keyword", "sheet", "myTopic", "Y", "unRead", "N",
                        "tagToMe", "N", "assignToMe", "N", "relateToMe", "N", "importance", "N", "schedule", "N",
                        "privateYN", "N", "taskStatus", "", "refreshYN", "N", "pageNum", "1", "targetList", ""))),
                TopicListResponse.class);

        assertEquals(1, found.getItems().size());
        assertEquals(id, found.getItems().get(0).getId());
    }

    /** A tap on a comment's link opens the in-app browser on that comment's own link. */
    @Test
    public void commentsLinkOpensTheInAppBrowserOnIt() throws Exception {
        int id = addTopic("Two links below");
        // Both links are on the test server's base URL, so each comment gets its own distinct
        // link.
        String[] links = {AppHost.server().baseUrl() + "/java/terms", AppHost.server().baseUrl() + "/open/terms"};
        for (String link : links) {
            // Each comment carries the link as both linkUrl and linkTitle, with no image.
            addComment(id, "Read " + link, "linkUrl", link, "linkImage", "", "linkTitle", link, "linkOrigin", "127.0.0.1");
        }
        AppHost host = new AppHost(false, null);
        GroupTopicListFragment list = new GroupTopicListFragment();
        list.setBoard(board("General"));
        BaseActivity home = SettingsHost.open(list, GroupTopicListFragment.TAG);
        // until polls the condition through the host until the posted topic's text appears on
        // screen.
        until(host, () -> texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("Two links below"));
        host.text(home, "Two links below", false);
        until(host, () -> home.lastFragment() instanceof GroupTopicDetailFragment);
        RecyclerView rows = home.lastFragment().getView().findViewById(R.id.comment_list);
        // More than two items means the topic row and both comment rows are bound. The comment
        // rows are at positions 1 and 2.
        until(host, () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 2); // the topic, its two comments
        for (int i = 0; i < links.length; i++) {
            // Position 1 + i skips the topic row at 0, so tap i hits comment i, inside its link
            // layout.
            host.tapin(home, "comment_list", 1 + i, "msg_board_topic_link_lay");
            // getNextStartedActivity takes the oldest intent not yet read, so each pass checks the
            // intent from its own tap, in order.
            Intent browser = shadowOf(home).getNextStartedActivity();
            assertEquals(ShowLinkOnWebView.class.getName(), browser.getComponent().getClassName());
            assertEquals(links[i], browser.getStringExtra("url"));
        }
    }
}
