/*
 * Runs the board-side jobs through SeedLogin.posted, which collects the events a job posts on the
 * named bus. A memo board's file list must come back carrying the mode set on the job. An unknown
 * board id must reach the exception bus with server code 22. The emoticon test chains two
 * requests: the first package's id from the package list feeds the emoticon list request, so it
 * needs at least one package.
 */
package com.syvivan.syvivan.component.filestorage.job;

import static com.syvivan.syvivan.component.people.job.SeedLogin.config;
import static com.syvivan.syvivan.component.people.job.SeedLogin.params;
import static com.syvivan.syvivan.component.people.job.SeedLogin.posted;
import static com.syvivan.syvivan.component.people.job.SeedLogin.url;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.filestorage.model.EmoticonListResponse;
import com.syvivan.syvivan.component.filestorage.model.EmoticonPackageListResponse;
import com.syvivan.syvivan.component.filestorage.model.FileLinkMode;
import com.syvivan.syvivan.component.filestorage.model.TopicFileLinkResponse;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The board-side jobs of this package: the file/link collection (CollectedTopicFileLinkListFragment2), the emoticon
 * packages (SettingsEmoticonFragment) and one package's emoticons (GroupTopicDetailFragment.loadEmoticonList).
 */
@RunWith(RobolectricTestRunner.class)
public class BoardCollectionJobsTest {

    @Test
    public void memoBoardFileListArrivesWithTheTabMode() {
        // The request sends id "0" with memoYN "Y". The board id assert below expects the server
        // to answer with a real, positive board id.
        CollectedTopicFileListJob job = new CollectedTopicFileListJob(url(R.string.url_topic_file_list),
                params("id", "0", "refreshYN", "N", "pageNum", "1", "memoYN", "Y"));
        // The job copies this mode into its response, so screens with separate file and link tabs
        // can tell replies apart. The loop below keeps only a FILE-mode reply.
        job.setMode(FileLinkMode.FILE);
        TopicFileLinkResponse reply = null;
        // If several matching responses arrive, the last one is kept.
        for (Object e : posted(EventBuses.BUS_COMPONENTS, job)) {
            if (e instanceof TopicFileLinkResponse && ((TopicFileLinkResponse) e).getMode() == FileLinkMode.FILE) {
                reply = (TopicFileLinkResponse) e;
            }
        }
        assertNotNull(reply);
        assertTrue(reply.getBoardId() > 0);
        assertNotNull(reply.getFileList());
    }

    @Test
    public void unknownBoardGoesToTheExceptionBusWithTheServerCode() {
        // The file-list job is posted to the link-list URL with id "-1". Only the events on
        // BUS_EXCEPTION are collected.
        List<Object> errors = posted(EventBuses.BUS_EXCEPTION, new CollectedTopicFileListJob(url(R.string.url_topic_link_list),
                params("id", "-1", "refreshYN", "N", "pageNum", "1", "memoYN", "N")));
        boolean found = false;
        for (Object e : errors) {
            // The |= makes any one matching event enough. The failure message prints every event
            // that arrived.
            found |= e instanceof BaseExceptionEvent && ((BaseExceptionEvent) e).getException().getErrorCode() == 22;
        }
        assertTrue(errors.toString(), found);
    }

    @Test
    public void packageListLeadsToThatPackagesEmoticons() {
        // The package list is read as the raw response of the config event tagged 4465 and then
        // parsed.
        String packages = config(posted(EventBuses.BUS_COMPONENTS, new EmoticonPackageListJob(
                url(R.string.url_emoticon_package_list), params())), 4465).getResponse();
        String packageId = JSONParser.parse(packages, EmoticonPackageListResponse.class).getPackageList().get(0).getId();

        // The emoticon list reply comes from the config event tagged 4466, requested with the
        // package id taken above.
        String emoticons = config(posted(EventBuses.BUS_COMPONENTS, new EmoticonListJob(url(R.string.url_emoticon_list),
                params("packageID", packageId))), 4466).getResponse();
        assertFalse(JSONParser.parse(emoticons, EmoticonListResponse.class).getEmoticonList().isEmpty());
    }
}
