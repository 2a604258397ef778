/*
 * Creates a folder under the storage root through the create-directory job, then lists the root
 * through the list job. It checks that a directory whose name starts with the new folder's name is
 * in that list. The name is built from System.nanoTime(), so folders left by earlier runs cannot
 * satisfy the check.
 */
package com.syvivan.syvivan.component.filestorage.job;

import static com.syvivan.syvivan.component.people.job.SeedLogin.config;
import static com.syvivan.syvivan.component.people.job.SeedLogin.params;
import static com.syvivan.syvivan.component.people.job.SeedLogin.posted;
import static com.syvivan.syvivan.component.people.job.SeedLogin.url;
import static org.junit.Assert.assertTrue;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.filestorage.model.StorageFile;
import com.syvivan.syvivan.component.filestorage.model.StorageFileListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The storage API jobs as FileStorageListFragement3 and FileStorageFolderAddFragment2 start them. */
@RunWith(RobolectricTestRunner.class)
public class StorageJobsTest {

    @Test
    public void createdFolderIsListedInItsParent() {
        // The folder is sent as name + "/", so the listed name may carry the slash or not;
        // matching with startsWith on the bare name accepts either form.
        String name = "api-" + System.nanoTime();
        config(posted(EventBuses.BUS_COMPONENTS, new StorageCreateDirJob(url(R.string.url_storage_create_dir),
                params("path", "/", "name", name + "/"))), 4365);

        String reply = config(posted(EventBuses.BUS_COMPONENTS, new StorageListJob(url(R.string.url_storage_file_list),
                params("path", "/"))), 4364).getResponse();
        boolean found = false;
        for (StorageFile f : JSONParser.parse(reply, StorageFileListResponse.class).getFileInfoList()) {
            // The |= keeps found true once any entry has matched. Because isDir() is checked
            // first, a plain file that shares the prefix does not count.
            found |= f.isDir() && f.getFileName().startsWith(name);
        }
        assertTrue(found);
    }
}
