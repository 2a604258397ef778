/*
 * Sends each v3 storage command the file screens use (rename, move, delete, upload, picker upload
 * and create folder) through SeedLogin.posted. Each success is awaited through the config event
 * carrying that command's tag and then checked by relisting with StorageListJob. Folder names
 * carry System.nanoTime(), so each test works in a folder of its own on a server shared across
 * runs. Failing commands post BaseExceptionEvents on BUS_EXCEPTION instead, and the tests compare
 * their error codes. The duplicate-folder test also loads the English language pack to check the
 * text shown for its code.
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

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.LanguagePackJob2;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.filestorage.model.StorageFile;
import com.syvivan.syvivan.component.filestorage.model.StorageFileListResponse;
import com.syvivan.syvivan.component.groups.model.GroupAutoSaveFileResponse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The storage API commands with the params FileStorageListFragement3, FileStorageFolderAddFragment2 and
 * FileStoragePickerFragement3 send; each result is read back with the list job the screen relists with.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageCommandsTest {

    /** "name -> size" of what StorageListJob lists in dir (folders end with "/"). */
    private static Map<String, Long> list(String dir) {
        // The reply comes from the config event tagged 4364. The map lets a test look up one
        // name's size, so a folder name must include its trailing "/".
        String reply = config(posted(EventBuses.BUS_COMPONENTS, new StorageListJob(url(R.string.url_storage_file_list),
                params("path", dir))), 4364).getResponse();
        Map<String, Long> names = new HashMap<>();
        for (StorageFile f : JSONParser.parse(reply, StorageFileListResponse.class).getFileInfoList()) {
            names.put(f.getFileName(), f.getSize());
        }
        return names;
    }

    private static String folder(String prefix) {
        // The name returned ends with "/", the same form list() uses as a key, so callers can look
        // it up or append it to a path directly.
        String name = prefix + System.nanoTime() + "/";
        config(posted(EventBuses.BUS_COMPONENTS, new StorageCreateDirJob(url(R.string.url_storage_create_dir),
                params("path", "/", "name", name))), 4365);
        return name;
    }

    private static File localFile(String text) throws Exception {
        File f = File.createTempFile("up-", ".txt");
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static List<Integer> errorCodes(List<Object> events) {
        // Codes are kept in event order, and any event that is not a BaseExceptionEvent is
        // skipped.
        List<Integer> codes = new ArrayList<>();
        for (Object e : events) {
            if (e instanceof BaseExceptionEvent) {
                codes.add(((BaseExceptionEvent) e).getException().getErrorCode());
            }
        }
        return codes;
    }

    @Test
    public void renamedFolderIsListedUnderItsNewName() {
        String from = folder("ren-");
        String to = "renamed-" + System.nanoTime() + "/";
        // Here path is the parent "/", while original and target are bare names in it. The reply
        // is awaited through tag 4367.
        config(posted(EventBuses.BUS_COMPONENTS, new StorageRenameFileJob(url(R.string.url_storage_rename_file),
                params("path", "/", "original", from, "target", to))), 4367);
        Map<String, Long> root = list("/");
        assertTrue(root.containsKey(to));
        assertFalse(root.containsKey(from));
    }

    @Test
    public void movedFolderLeavesItsParentForTheTarget() {
        String moved = folder("mv-");
        String target = folder("mv-to-");
        // fileNames is a bare name inside path, while target is a "/"-rooted path. The moved
        // folder should then be listed under "/" + target and nowhere at the root.
        config(posted(EventBuses.BUS_COMPONENTS, new StorageMoveFileJob(url(R.string.url_storage_move_file),
                params("path", "/", "fileNames", moved, "target", "/" + target))), 4369);
        assertFalse(list("/").containsKey(moved));
        assertTrue(list("/" + target).containsKey(moved));
    }

    @Test
    public void deletedFolderIsGoneFromTheList() {
        String name = folder("del-");
        // The delete is awaited through tag 4366 before the root is listed again.
        config(posted(EventBuses.BUS_COMPONENTS, new StorageDeleteFilesJob(url(R.string.url_storage_delete_file),
                params("path", "/", "fileNames", name))), 4366);
        assertFalse(list("/").containsKey(name));
    }

    @Test
    public void uploadedFileIsListedWithItsSize() throws Exception {
        String dir = "/" + folder("up-");
        // "eleven char" is 11 bytes in UTF-8, so the listed size must be 11. The file is listed
        // under its temp file name, not its full path.
        File local = localFile("eleven char");
        config(posted(EventBuses.BUS_COMPONENTS, new StorageUploadFileJob(RuntimeEnvironment.getApplication(),
                url(R.string.url_storage_upload_file), params("path", dir, "fileSize", "" + local.length()),
                local.getPath())), 4368);
        assertEquals(Long.valueOf(11), list(dir).get(local.getName()));
    }

    @Test
    public void sharedInFileUploadReportsZero() throws Exception {
        String dir = "/" + folder("share-");
        File local = localFile("shared");
        // The picker variant answers on tag 4370 with the response "0". "shared" is 6 bytes, which
        // the listed size must match.
        assertEquals("0", config(posted(EventBuses.BUS_COMPONENTS, new StoragePickerUploadFileJob(
                RuntimeEnvironment.getApplication(), url(R.string.url_storage_upload_file),
                params("path", dir, "fileSize", "" + local.length()), local.getPath())), 4370).getResponse());
        assertEquals(Long.valueOf(6), list(dir).get(local.getName()));
    }

    @Test
    public void rejectedUploadPostsTheFailedFileAndTheServerCode() throws Exception {
        File local = localFile("x");
        Map<String, String> params = params("path", "/", "fileSize", "1");
        // Replacing the token with an invalid value makes the server reject the upload.
        params.put("token", "not-a-session");
        StorageUploadFileJob job = new StorageUploadFileJob(RuntimeEnvironment.getApplication(),
                url(R.string.url_storage_upload_file), params, local.getPath());
        List<Object> errors = new ArrayList<>();
        // The outer posted collects BUS_COMPONENTS events while the inner one runs the job and
        // collects BUS_EXCEPTION events, so a single run yields both. The failed list must name
        // the file, and the exceptions must include code 4.
        List<Object> components = posted(EventBuses.BUS_COMPONENTS, () -> errors.addAll(posted(EventBuses.BUS_EXCEPTION, job)));
        assertEquals(local.getName(), first(components, GroupAutoSaveFileResponse.class).getFailedList().get(0).getName());
        assertTrue(errorCodes(errors).contains(4));
    }

    @Test
    public void duplicateFolderIsRefusedWithTheAlreadyExistsText() {
        String name = folder("dup-");
        // The same name is created a second time under "/", so only the refusal's exception events
        // are collected.
        List<Integer> codes = errorCodes(posted(EventBuses.BUS_EXCEPTION, new StorageCreateDirJob(
                url(R.string.url_storage_create_dir), params("path", "/", "name", name))));

        // ErrorCodeHelper shows the language pack's text for the code; it puts another message in place of 28's
        LanguagePackManager packs = new LanguagePackManager(RuntimeEnvironment.getApplication());
        // Loads the "en" pack into packs, waiting for the config event tagged 4098 on BUS_CONFIG.
        config(posted(EventBuses.BUS_CONFIG, new LanguagePackJob2(url(R.string.url_languages),
                params("MLKey", RuntimeEnvironment.getApplication().getPackageName()), packs, "en")), 4098);
        assertFalse(codes.contains(28));
        // The first code is used as a string key into the selected language's table, and its text
        // must contain "already exists". codes.get(0) fails the test if no exception arrived.
        assertTrue(packs.getLangaugeStrings(packs.getSelectedLanguage()).get(String.valueOf(codes.get(0))).contains("already exists"));
    }

    @Test
    public void renamingAMissingFileGoesToTheExceptionBusWithTheServerCode() {
        // The original name was never created, and the refusal must carry server code 10.
        List<Object> errors = posted(EventBuses.BUS_EXCEPTION, new StorageRenameFileJob(url(R.string.url_storage_rename_file),
                params("path", "/", "original", "missing-" + System.nanoTime(), "target", "x")));
        assertTrue(errors.toString(), errorCodes(errors).contains(10));
    }
}
