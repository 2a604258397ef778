/*
 * Drives WebDAVOperation against the app's test server. It creates two folders under the storage
 * root, uploads a small temp file into the first, moves the file to the second and then deletes
 * it. After each step it lists the folders with sizeOf to check where the file is and how large it
 * is. Each call carries the session token as a cookie.
 */
package com.syvivan.syvivan.component.filestorage.webdav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.component.filestorage.model.DAVFile;
import com.syvivan.syvivan.component.people.job.SeedLogin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.StandInServer;

/** The v1 storage browser's WebDAV calls (FileStorageListFragement: MLSTORAGE cookie, root dfServerUrl/storage/). */
@RunWith(RobolectricTestRunner.class)
public class WebDAVOperationTest {

    /**
     * Lists the folder and returns the size of the entry with exactly this name, or -2 when no
     * entry has it. The listing must answer 207 (Multi-Status) before any entry is read.
     */
    private static long sizeOf(WebDAVOperation dav, String folder, String name) {
        WebDAVStringResult listed = dav.list(folder);
        assertEquals(207, listed.getStatusCode());
        for (DAVFile f : listed.getResults()) {
            if (name.equals(f.getFilename())) {
                return f.getFileSize();
            }
        }
        return -2;
    }

    @Test
    public void folderUploadListMoveAndDeleteRoundTrip() throws Exception {
        Map<String, String> cookie = new HashMap<>();
        // The session token is sent as the MLSTORAGE cookie on every request. The credentials hold
        // only the seeded email and an empty password.
        cookie.put("Cookie", "MLSTORAGE=" + SeedLogin.token());
        WebDAVOperation dav = new WebDAVOperation(cookie, new UsernamePasswordCredentials(StandInServer.SEED_EMAIL, ""));
        String root = AppHost.server().baseUrl() + "/storage/";
        // System.nanoTime() in both folder names keeps each run's folders apart from those of
        // earlier runs.
        String from = root + "dav-" + System.nanoTime() + "/";
        String to = root + "dav-to-" + System.nanoTime() + "/";
        File local = File.createTempFile("note", ".txt");
        Files.write(local.toPath(), "hello dav".getBytes(StandardCharsets.UTF_8));

        dav.create(from);
        dav.create(to);
        dav.upload(local.getPath(), from);
        // 9 is the byte length of "hello dav" in UTF-8, so a listed size of 9 shows that the whole
        // upload arrived.
        assertEquals(9, sizeOf(dav, from, local.getName()));

        dav.move(Collections.singletonList(from + local.getName()), to);
        assertEquals(-2, sizeOf(dav, from, local.getName()));
        assertEquals(9, sizeOf(dav, to, local.getName()));

        dav.delete(Collections.singletonList(to + local.getName()));
        assertEquals(-2, sizeOf(dav, to, local.getName()));
        // delete() returns true only if the local temp file still exists, so the upload and move
        // left the local copy in place.
        assertTrue(local.delete());
    }
}
