/*
 * Runs the board topic jobs synchronously against the seeded station and observes their results on
 * the event buses. Each test opens SignIn.Events listeners in try-with-resources before running a
 * job, so they are listening when the job posts. Results arrive in two forms: typed payloads on
 * BUS_COMPONENTS, awaited by class, and EventConfig events on BUS_CONFIG, picked by a numeric type
 * whose response string is parsed with JSONParser. Most tests chain the helpers: addTopic posts a
 * topic and returns its id, then detail loads that topic back so stored fields can be asserted.
 */
package com.syvivan.syvivan.component.groups.job;

import static com.syvivan.syvivan.common.job.SignIn.url;
import static com.syvivan.syvivan.component.groups.job.BoardJobsTest.board;
import static com.syvivan.syvivan.component.groups.job.BoardJobsTest.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.SignIn;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.groups.model.GroupAutoSaveFileList;
import com.syvivan.syvivan.component.groups.model.GroupAutoSaveFileResponse;
import com.syvivan.syvivan.component.groups.model.HashTagResponse;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.TopicCommentResponse;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.component.groups.model.TopicListResponse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Topics of the seeded board: posting, comments, like, pin and hashtags, as the topic screens send them. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

    /** GroupTopicAddFragment.addTopic's request for a new topic in "General"; returns the id the screen reads from 4116. */
    private static int addTopic(String message) throws Exception {
        // Sends every field the composer sends, left empty where the topic has no links, location
        // or tags. The board id is looked up from the seeded "General" board.
        Map<String, String> params = params("message", message, "id", String.valueOf(board("General").getId()),
                "fslinks", "", "location", "", "tagList", "", "privateYN", "N");
        try (SignIn.Events comp = new SignIn.Events(EventBuses.BUS_COMPONENTS);
             SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            new TopicAddJob(RuntimeEnvironment.getApplication(), url(R.string.url_msgboard_topic_add), params, null).run();
            assertEquals(MessageBoardAction.AddTopic, comp.await(MessageBoardAction.class));
            // The AddTopic event carries no id. The new topic's id is the redirectId of the
            // BaseResponse inside the 4116 config event, which is why both buses are listened to.
            return Integer.parseInt(JSONParser.parse(config.config(4116).getResponse(), BaseResponse.class).getRedirectId());
        }
    }

    /** GroupTopicDetailFragment's TopicDetailJob; the topic it posts on BUS_COMPONENTS. */
    private static Topic detail(int topicId) throws Exception {
        Map<String, String> params = params("id", String.valueOf(topicId));
        try (SignIn.Events comp = new SignIn.Events(EventBuses.BUS_COMPONENTS)) {
            new TopicDetailJob(url(R.string.url_msgboard_topic_view), params).run();
            TopicDetailResponse response = comp.await(TopicDetailResponse.class);
            // The action check makes sure the awaited response came from a detail load.
            assertEquals(MessageBoardAction.LoadTopicDetail, response.getAction());
            return response.getItem();
        }
    }

    /** Runs a job and returns the EventConfig of the given type it posts on BUS_CONFIG. */
    private static EventBuses.EventConfig config(int type, Runnable job) throws Exception {
        // The listener is opened before job.run, and the job runs on this thread, so the event of
        // the asked type has been posted by the time config.config looks for it.
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            job.run();
            return config.config(type);
        }
    }

    @Test
    public void addedTopicReadsBackInListAndDetail() throws Exception {
        int id = addTopic("Standup moved to 10:00");

        // Reads the board's first page from the 4113 event's JSON.
        TopicListResponse list = JSONParser.parse(config(4113, new ToplicListJob(url(R.string.url_msgboard_topic_list),
                BoardJobsTest.firstPage(board("General").getId()))).getResponse(), TopicListResponse.class);

        // Matches by id, not by position, so other topics on the shared board do not affect the
        // result.
        assertTrue(list.getItems().stream().anyMatch(t -> t.getId() == id));
        assertEquals("Standup moved to 10:00", detail(id).getMessage());
    }

    @Test
    public void datesOfATopicReadWithNewDateWhateverTheZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // With the default zone set away from UTC, new Date(String) reads a time that carries no
        // zone as local time. The schedule assertion therefore holds only when the returned text
        // fixes its own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        try {
            // a due date goes out as the app writes it: "yyyy-MM-dd HH:mm:ss" in UTC
            Map<String, String> params = params("message", "Due soon", "id", String.valueOf(board("General").getId()),
                    "fslinks", "", "location", "", "tagList", "", "privateYN", "N", "schedule", "2030-01-15 09:30:00");
            int id;
            try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
                new TopicAddJob(RuntimeEnvironment.getApplication(), url(R.string.url_msgboard_topic_add), params, null).run();
                // Same id extraction as addTopic, repeated here because this request adds a
                // schedule field.
                id = Integer.parseInt(JSONParser.parse(config.config(4116).getResponse(), BaseResponse.class).getRedirectId());
            }
            Topic topic = detail(id);

            // the adapters read them with new Date(String) (StationHomeListAdapter, MessageBoardTopicAdapterTwo ...)
            assertTrue(Math.abs(new Date(topic.getCreationDate()).getTime() - System.currentTimeMillis()) < 120_000);
            // A schedule sent as "2030-01-15 09:30:00" must come back as the instant
            // 2030-01-15T09:30Z. The creation date above only has to lie within 120 000 ms (two
            // minutes) of now.
            assertEquals(Instant.parse("2030-01-15T09:30:00Z").toEpochMilli(), new Date(topic.getSchedule()).getTime());
        } finally {
            // Restores the zone so later tests in the same run see the original default.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void twoUploadedFilesLandOnTheTopic() throws Exception {
        int boardId = board("General").getId();
        List<String> ids = new ArrayList<>();
        for (String name : new String[]{"report.txt", "chart.txt"}) {
            File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            // Writes a small real file into the app cache, with its own name as content, so the
            // Attachment has a local path to upload.
            Files.write(local.toPath(), name.getBytes(StandardCharsets.UTF_8));
            Attachment file = new Attachment();
            file.setName(name);
            file.setUri(local.getPath());
            // GroupTopicAddFragment.addAttachment uploads each file at once; the reply's attachment is the file's URL
            try (SignIn.Events comp = new SignIn.Events(EventBuses.BUS_COMPONENTS)) {
                new AttachmentAddJob(RuntimeEnvironment.getApplication(), url(R.string.url_groups_topic_file_add),
                        params("boardId", String.valueOf(boardId), "type", "T", "language", "en"), file).run();
                // One file goes up per job, so the reply's file list is read at index 0.
                GroupAutoSaveFileList uploaded = comp.await(GroupAutoSaveFileResponse.class).getFileList().get(0);
                // The uploaded file's attachment value is expected to be an http(s) URL.
                assertTrue(uploaded.getAttachment().startsWith("http"));
                ids.add(uploaded.getId());
            }
        }
        // then saves the topic with the ids joined by "::"
        Map<String, String> params = params("message", "Two files", "id", String.valueOf(boardId), "fslinks", "",
                "location", "", "tagList", "", "privateYN", "N", "attachId", String.join("::", ids));
        int id;
        try (SignIn.Events config = new SignIn.Events(EventBuses.BUS_CONFIG)) {
            new TopicAddJob(RuntimeEnvironment.getApplication(), url(R.string.url_msgboard_topic_add), params, null).run();
            // The topic is saved with attachId set to the two upload ids joined as
            // "first::second".
            id = Integer.parseInt(JSONParser.parse(config.config(4116).getResponse(), BaseResponse.class).getRedirectId());
        }
        // Both joined ids must resolve to attachments, giving a count of 2.
        assertEquals(2, detail(id).getFileAttachments().size());
    }

    @Test
    public void fileWithoutALocalPathComesBackAsFailed() throws Exception {
        Attachment file = new Attachment();
        file.setName("scan.jpg");
        file.setUri("content://media/external/images/media/7");
        // the composer waits for each upload's reply (the failed list takes the file off its strip)
        try (SignIn.Events comp = new SignIn.Events(EventBuses.BUS_COMPONENTS)) {
            new AttachmentAddJob(RuntimeEnvironment.getApplication(), url(R.string.url_groups_topic_file_add),
                    params("boardId", String.valueOf(board("General").getId()), "type", "T", "language", "en"), file).run();
            // The failed entry keeps the Attachment's name, which is what the composer matches to
            // remove it from its strip.
            assertEquals("scan.jpg", comp.await(GroupAutoSaveFileResponse.class).getFailedList().get(0).getName());
        }
    }

    @Test
    public void emptyTopicIsRefusedWithTheServerCode() throws Exception {
        // Only message and id are sent, and the message is empty.
        Map<String, String> params = params("message", "", "id", String.valueOf(board("General").getId()));
        try (SignIn.Events comp = new SignIn.Events(EventBuses.BUS_COMPONENTS);
             SignIn.Events errors = new SignIn.Events(EventBuses.BUS_EXCEPTION)) {
            new TopicAddJob(RuntimeEnvironment.getApplication(), url(R.string.url_msgboard_topic_add), params, null).run();

            assertEquals(MessageBoardAction.AddError, comp.await(MessageBoardAction.class));
            // Besides AddError on the components bus, the station's own error code, 9, reaches the
            // exception bus.
            assertEquals(9, errors.errorCode());
        }
    }

    @Test
    public void addedCommentReadsBackInTheCommentList() throws Exception {
        int id = addTopic("Who has the projector?");
        Map<String, String> add = params("text", "I do", "id", String.valueOf(id), "title", "", "publicView", "N",
                "tagList", "", "privateYN", "N", "fslinks", "", "location", "");
        Map<String, String> list = params("id", String.valueOf(id));
        try (SignIn.Events comp = new SignIn.Events(EventBuses.BUS_COMPONENTS)) {
            // The comment is posted with an empty attachment list.
            new CommentAddJob(RuntimeEnvironment.getApplication(), url(R.string.url_msgboard_commnent_add), add,
                    new ArrayList<>()).run();
            // The AddComment action arrives wrapped in a TopicDetailResponse, not as a bare
            // MessageBoardAction.
            assertEquals(MessageBoardAction.AddComment, comp.await(TopicDetailResponse.class).getAction());

            // The same listener stays open, and awaiting by class picks out the comment list among
            // the events.
            new CommentJob(url(R.string.url_msgboard_commnent_list), list).run();
            TopicCommentResponse comments = comp.await(TopicCommentResponse.class);
            assertEquals(MessageBoardAction.CommentList, comments.getAction());
            // The newest comment is expected last, so the assertion reads the final element.
            assertEquals("I do", comments.getItems().get(comments.getItems().size() - 1).getDescription());
        }
    }

    @Test
    public void likeAndPinShowOnTheTopic() throws Exception {
        int id = addTopic("Quarterly numbers are in");

        // Waiting for the 4220 event makes sure the like has finished before detail reads the
        // topic.
        config(4220, new GroupLikeJob(url(R.string.url_groups_like), params("id", String.valueOf(id), "likeYN", "Y")));
        Topic liked = detail(id);
        assertEquals("Y", liked.getLikeYN());
        // The topic is new, so this single like makes the count exactly 1.
        assertEquals(1, liked.getLikeCount());

        // The detail screen pins with fixedYN=Y (4377) and unpins with N (4378); the reply "N" means not a notice.
        assertEquals("N", config(4377, new TopicPinJob(url(R.string.url_pod_pin_set),
                params("id", String.valueOf(id), "fixedYN", "Y"), false)).getResponse());
        // After pinning, the topic carries a pin. After the 4378 unpin below it carries none.
        assertNotNull(detail(id).getPin());
        config(4378, new TopicPinJob(url(R.string.url_pod_pin_set), params("id", String.valueOf(id), "fixedYN", "N"), false));
        assertNull(detail(id).getPin());
    }

    @Test
    public void hashtagOfAPostedTopicIsSuggested() throws Exception {
        addTopic("Launch checklist #release2024");

        // Asks for tags starting with "#rel", a prefix of the tag posted just above.
        HashTagResponse tags = JSONParser.parse(config(4217, new HashTagJob(url(R.string.url_hash_tag),
                params("hashtag", "#rel"))).getResponse(), HashTagResponse.class);

        // Checked with anyMatch, because other seeded tags may share the prefix.
        assertTrue(tags.getHashtagList().stream().anyMatch(t -> t.getHashtag().equals("#release2024")));
    }
}
