/*
 * Exercises the WebDAV FileStorageJob with the seed token and a credential of the seed email with
 * an empty password. Each job is posted on BUS_COMPONENTS and read back through the
 * WebDAVBoolResult of the same action type. Folders are addressed as full URLs under the server's
 * /storage/ path, but results are checked through StorageListJob's listing of "/", so both APIs
 * must see the same storage root. The two upload tests open FileStorageListFragement in a host
 * activity, run its uploader tasks and wait up to 60 s on get(). A refused upload must also leave
 * a dialog showing the localized file-error text.
 */
package com.syvivan.syvivan.component.filestorage.job;

import static com.syvivan.syvivan.component.people.job.SeedLogin.config;
import static com.syvivan.syvivan.component.people.job.SeedLogin.first;
import static com.syvivan.syvivan.component.people.job.SeedLogin.params;
import static com.syvivan.syvivan.component.people.job.SeedLogin.posted;
import static com.syvivan.syvivan.component.people.job.SeedLogin.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.FileUploaderTask;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.filestorage.fragment.FileStorageListFragement;
import com.syvivan.syvivan.component.filestorage.model.StorageFile;
import com.syvivan.syvivan.component.filestorage.model.StorageFileListResponse;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVBoolResult;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVOperation;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVResult;
import com.syvivan.syvivan.component.filestorage.webdav.WebDavActionType;
import com.syvivan.syvivan.component.people.job.SeedLogin;
import com.syvivan.syvivan.component.settings.fragment.SettingsHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.server.StandInServer;

/**
 * The v1 (WebDAV) storage commands as FileStorageFolderAddFragment runs them: MLSTORAGE cookie, folders under
 * dfServerUrl/storage/; the screen reads the posted WebDAVBoolResult's isAllOkay().
 */
@RunWith(RobolectricTestRunner.class)
public class FileStorageJobTest {

    /**
     * Returns the first WebDAVBoolResult whose action type matches, so results of other actions
     * posted during the call are ignored. It throws when none arrives.
     */
    private static WebDAVBoolResult run(WebDavActionType type, String... paths) {
        FileStorageJob job = new FileStorageJob(SeedLogin.token(), type, new UsernamePasswordCredentials(StandInServer.SEED_EMAIL, ""));
        // CREATE takes one path, and RENAME takes the source then the target.
        job.setDAVPathParameters(paths);
        for (Object e : posted(EventBuses.BUS_COMPONENTS, job)) {
            if (e instanceof WebDAVBoolResult && ((WebDAVBoolResult) e).getActionType() == type) {
                return (WebDAVBoolResult) e;
            }
        }
        throw new AssertionError("no " + type + " result");
    }

    private static String root() {
        // The trailing "/" lets a bare folder name be appended, giving a URL such as
        // ".../storage/dav-ren-123/".
        return AppHost.server().baseUrl() + "/storage/";
    }

    @Test
    public void renamedFolderIsListedUnderItsNewName() {
        // The trailing "/" marks a folder both in the WebDAV URL and in the names the listing
        // returns, so the contains checks compare like with like.
        String from = "dav-ren-" + System.nanoTime() + "/";
        String to = "dav-renamed-" + System.nanoTime() + "/";
        assertTrue(run(WebDavActionType.CREATE, root() + from).isAllOkay());
        assertTrue(run(WebDavActionType.RENAME, root() + from, root() + to).isAllOkay());

        List<String> listed = listedAtRoot();
        assertTrue(listed.contains(to));
        assertFalse(listed.contains(from));
    }

    private static List<String> listedAtRoot() {
        // The root listing is read from the config event tagged 4364 and reduced to file names.
        String reply = config(posted(EventBuses.BUS_COMPONENTS, new StorageListJob(url(R.string.url_storage_file_list),
                params("path", "/"))), 4364).getResponse();
        List<String> listed = new ArrayList<>();
        for (StorageFile f : JSONParser.parse(reply, StorageFileListResponse.class).getFileInfoList()) {
            listed.add(f.getFileName());
        }
        return listed;
    }

    @Test
    public void searchLeavesTheFolderSearchedInWhereItIs() {
        String folder = "dav-find-" + System.nanoTime() + "/";
        String wanted = "dav-wanted-" + System.nanoTime() + "/";
        assertTrue(run(WebDavActionType.CREATE, root() + folder).isAllOkay());
        // The SEARCH is given the created folder and a name that was never created. The listing
        // checks then show the first is still at the root and the second was not made.
        FileStorageJob job = new FileStorageJob(SeedLogin.token(), WebDavActionType.SEARCH, new UsernamePasswordCredentials(StandInServer.SEED_EMAIL, ""));
        job.setDAVPathParameters(root() + folder, root() + wanted);
        WebDAVResult result = first(posted(EventBuses.BUS_COMPONENTS, job), WebDAVResult.class);
        // The action type is checked as well, so a result from some other action cannot pass as
        // the search result.
        assertTrue(result != null && result.getActionType() == WebDavActionType.SEARCH && !result.isOK());

        List<String> listed = listedAtRoot();
        assertTrue(listed.contains(folder));
        assertFalse(listed.contains(wanted));
    }

    @Test
    public void folderTheServerRefusesIsNotReportedCreated() {
        // The parent folder in this path was never created, so the server refuses and isAllOkay()
        // must be false.
        assertFalse(run(WebDavActionType.CREATE, root() + "no-parent-" + System.nanoTime() + "/child/").isAllOkay());
    }

    @Test
    public void fileUploadedByTheStorageScreensUploaderReachesTheFolder() throws Exception {
        FileStorageListFragement screen = new FileStorageListFragement();
        BaseActivity home = SettingsHost.open(screen, FileStorageListFragement.TAG);
        String folder = root() + "dav-up-" + System.nanoTime();
        assertTrue(run(WebDavActionType.CREATE, folder + "/").isAllOkay());
        // The temp file goes in the JVM temp directory with the content "uploaded".
        File local = File.createTempFile("up-", ".txt");
        Files.write(local.toPath(), "uploaded".getBytes(StandardCharsets.UTF_8));

        // The target folder is given without its trailing "/". The activity is set as the task's
        // context before execute().
        FileUploaderTask task = new FileUploaderTask(screen, local.getPath(), folder, new ProgressDialog(home));
        task.setContext(home);
        task.execute();
        // get() blocks for up to 60 s and throws a TimeoutException if the task has not finished
        // by then.
        WebDAVResult result = task.get(60, TimeUnit.SECONDS);
        assertTrue(result != null && result.isOK());
    }

    @Test
    public void uploadTheServerRefusesIsShownAsAnError() throws Exception {
        FileStorageListFragement screen = new FileStorageListFragement();
        BaseActivity home = SettingsHost.open(screen, FileStorageListFragement.TAG);
        File local = File.createTempFile("up-", ".txt");
        Files.write(local.toPath(), "uploaded".getBytes(StandardCharsets.UTF_8));

        // The target folder was never created, so the upload is refused. The WebDAVOperation
        // carries the screen's token as the MLSTORAGE cookie and the screen's own credentials.
        FileStorageUploaderTask task = new FileStorageUploaderTask(screen, root() + "dav-gone-" + System.nanoTime(),
                new WebDAVOperation(Collections.singletonMap("Cookie", "MLSTORAGE=" + screen.getDfToken()), screen.getUsernamePasswordCredentials()));
        task.execute(local.getPath());
        assertFalse(task.get(60, TimeUnit.SECONDS).isOK());
        // Idling the main looper runs whatever the task posted to the main thread, including the
        // dialog, before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown != null && shown.isShowing());
        assertEquals(home.getLocalizedString("toast_filestorage_file_error"), shadowOf(shown).getMessage().toString());
    }
}
