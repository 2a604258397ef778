/*
 * Runs the save-to-storage flow through real screens. noticeWith posts a notice with one device
 * file attached, finds it again by searching for its title and loads it as the detail screen
 * would. A detail screen then hands that attachment to saveAttachmentFile, and clicking
 * action_save on the topmost fragment must make the file appear in the root listing. A separate
 * test opens the upload picker directly, presses save, taps into a new folder and then a file, and
 * expects the file fetched with its content. The AppHost from StorageScreens is settled between
 * steps because the jobs answer asynchronously.
 */
package com.syvivan.syvivan.component.filestorage.fragment;

import static com.syvivan.syvivan.component.filestorage.fragment.StorageScreens.folderWith;
import static com.syvivan.syvivan.component.filestorage.fragment.StorageScreens.listed;
import static com.syvivan.syvivan.component.filestorage.fragment.StorageScreens.tap;
import static com.syvivan.syvivan.component.filestorage.fragment.StorageScreens.until;
import static com.syvivan.syvivan.component.people.job.SeedLogin.config;
import static com.syvivan.syvivan.component.people.job.SeedLogin.params;
import static com.syvivan.syvivan.component.people.job.SeedLogin.posted;
import static com.syvivan.syvivan.component.people.job.SeedLogin.url;
import static org.junit.Assert.assertEquals;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.filestorage.webdav.WebDavActionType;
import com.syvivan.syvivan.component.groups.fragment.GroupLinkedTopicDetailFragment;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.notice.fragment.NoticeDetailFragment;
import com.syvivan.syvivan.component.notice.job.NoticeAddJob;
import com.syvivan.syvivan.component.notice.job.NoticeDetailJob;
import com.syvivan.syvivan.component.notice.job.NoticeSearchJob;
import com.syvivan.syvivan.component.notice.model.Notice;
import com.syvivan.syvivan.component.notice.model.NoticeDetailResponse;
import com.syvivan.syvivan.component.notice.model.NoticeListResponse;
import com.syvivan.syvivan.component.settings.fragment.SettingsHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The storage destination pickers as the screens that save an attachment into storage open them. */
@RunWith(RobolectricTestRunner.class)
public class StoragePickerScreenTest extends StorageScreens {

    /** A notice with a file attached, as the notice editor posts it, loaded as its detail screen loads it. */
    private static Notice noticeWith(String fileName) throws Exception {
        // The device file's content is its own name, so the attachment has a real uri and size for
        // the add job to upload.
        Attachment file = deviceFile(fileName);
        String title = "notice " + fileName;
        // The add job runs on this thread with the title also used as the message. The file is
        // passed as the only attachment, next to the empty fslinks value.
        new NoticeAddJob(RuntimeEnvironment.getApplication(), url(R.string.url_notice_add),
                params("title", title, "message", title, "homeview", "N", "fslinks", ""), List.of(file)).run();
        // The search goes on BUS_CONFIG and its reply is read from the config event tagged 4117.
        // Taking item 0 relies on the keyword matching only this notice, which callers ensure by
        // putting System.nanoTime() in the file name.
        int id = JSONParser.parse(config(posted(EventBuses.BUS_CONFIG, new NoticeSearchJob(url(R.string.url_notice_search),
                params("id", "0", "keyword", title))), 4117).getResponse(), NoticeListResponse.class).getItems().get(0).getId();
        // Every event the detail job posts on BUS_COMPONENTS is scanned, and any event that is not
        // a NoticeDetailResponse is skipped.
        for (Object e : posted(EventBuses.BUS_COMPONENTS, new NoticeDetailJob(url(R.string.url_notice_view),
                params("id", String.valueOf(id), "appId", RuntimeEnvironment.getApplication().getPackageName())))) {
            if (e instanceof NoticeDetailResponse) {
                return ((NoticeDetailResponse) e).getItem();
            }
        }
        // Reached only when the detail job posted no NoticeDetailResponse.
        throw new AssertionError("notice " + id + " not loaded");
    }

    @Test
    public void noticeAttachmentIsSavedIntoTheChosenStorageFolder() throws Exception {
        // The nanoTime suffix keeps this name apart from earlier runs, so the root listing and the
        // title search cannot match an older file or notice.
        String name = "site-" + System.nanoTime() + ".txt";
        Notice notice = noticeWith(name);
        NoticeDetailFragment detail = new NoticeDetailFragment();
        // The notice is set before the fragment is opened, so the detail screen shows this notice
        // and its attachments.
        detail.setTopic(notice);
        BaseActivity home = SettingsHost.open(detail, NoticeDetailFragment.TAG);
        // Lets the detail screen's start-up requests answer before the save is started.
        host.settle(1500);
        // The save is started by calling saveAttachmentFile directly rather than through a tap.
        // The fragment it brings up is then read back as home.lastFragment().
        detail.saveAttachmentFile(null, notice.getFileAttachments().get(0));
        host.settle(1500);
        // Pressing save in the picker is expected to store the file in "/", the folder that the
        // check below lists.
        home.lastFragment().getView().findViewById(R.id.action_save).performClick();
        // until polls the root listing every 200 ms and fails after 60 s if the name never
        // appears.
        until(host, () -> listed("/").contains(name));
    }

    /** After a save the picker stays open as a browser, where a tapped file opens. */
    @Test
    public void fileTappedInThePickerAfterASaveOpensWithItsContent() throws Exception {
        // This creates "screen-<nanoTime>/" under "/" holding budget.txt, whose content is
        // "budget.txt", which the final assert compares against.
        String folder = folderWith("/", "budget.txt");
        FileStoragePickerFragement3 picker = new FileStoragePickerFragement3();
        picker.setActionType(WebDavActionType.UPLOAD);
        BaseActivity home = SettingsHost.open(picker, FileStoragePickerFragement3.TAG);
        host.settle(1500);
        picker.getView().findViewById(R.id.action_save).performClick();
        // tap waits up to 20 s for the row, scrolls it into view, clicks it and settles 1500 ms.
        // This first tap enters the folder and the second opens the file.
        tap(host, picker, folder);
        tap(host, picker, "budget.txt");
        // The opened file is expected under its own name in the activity's external cache
        // directory.
        File fetched = new File(home.getExternalCacheDir(), "budget.txt");
        // A non-empty file is taken as the sign that the download has finished.
        until(host, () -> fetched.length() > 0);
        assertEquals("budget.txt", new String(Files.readAllBytes(fetched.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void linkedTopicAttachmentIsSavedIntoTheChosenStorageFolder() throws Exception {
        String name = "linked-" + System.nanoTime() + ".txt";
        Notice notice = noticeWith(name);
        GroupLinkedTopicDetailFragment linked = new GroupLinkedTopicDetailFragment();
        // A blank Topic is enough here because the attachment comes from the notice, so only this
        // fragment's saveAttachmentFile path is exercised.
        linked.setTopic(new Topic(), false);
        BaseActivity home = SettingsHost.open(linked, GroupLinkedTopicDetailFragment.TAG);
        host.settle(1500);
        linked.saveAttachmentFile(null, notice.getFileAttachments().get(0));
        host.settle(1500);
        home.lastFragment().getView().findViewById(R.id.action_save).performClick();
        until(host, () -> listed("/").contains(name));
    }
}
