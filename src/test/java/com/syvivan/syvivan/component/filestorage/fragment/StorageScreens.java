package com.syvivan.syvivan.component.filestorage.fragment;

import static com.syvivan.syvivan.component.people.job.SeedLogin.config;
import static com.syvivan.syvivan.component.people.job.SeedLogin.params;
import static com.syvivan.syvivan.component.people.job.SeedLogin.posted;
import static com.syvivan.syvivan.component.people.job.SeedLogin.url;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.filestorage.job.StorageCreateDirJob;
import com.syvivan.syvivan.component.filestorage.job.StorageListJob;
import com.syvivan.syvivan.component.filestorage.job.StorageUploadFileJob;
import com.syvivan.syvivan.component.filestorage.model.StorageFile;
import com.syvivan.syvivan.component.filestorage.model.StorageFileListResponse;
import com.syvivan.syvivan.component.mail.model.Attachment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * The file screen tests' host, data and finger: device files, folders and files on the stand-in server, rows of the v3
 * storage lists.
 */
public abstract class StorageScreens {
    protected final AppHost host = new AppHost(false, null);

    /** FileProvider keeps in a static map the roots of the first test's own folders; each test has other folders. */
    @Before
    public void freshFileProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The buses outlive a test: the screen's last requests answer before the next test's screens listen. */
    @After
    public void letLastRequestsAnswer() throws Exception {
        host.settle(2000);
    }

    /** A text file on the device whose content is its name, as an attachment of a composer. */
    static Attachment deviceFile(String name) throws Exception {
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(local.toPath(), name.getBytes(StandardCharsets.UTF_8));
        Attachment file = new Attachment();
        file.setName(name);
        file.setUri(local.getPath());
        file.setSize(local.length());
        return file;
    }

    /** Runs the app until what the screen asked for has happened (the server and this machine may be slow). */
    public static void until(AppHost host, BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean(); host.settle(200)) {
            assertTrue("not reached in 60 s", System.currentTimeMillis() < end);
        }
    }

    /** Names (folders end with "/") that the server lists in path. */
    static List<String> listed(String path) {
        String reply = config(posted(EventBuses.BUS_COMPONENTS, new StorageListJob(url(R.string.url_storage_file_list),
                params("path", path))), 4364).getResponse();
        List<String> names = new ArrayList<>();
        for (StorageFile f : JSONParser.parse(reply, StorageFileListResponse.class).getFileInfoList()) {
            names.add(f.getFileName());
        }
        return names;
    }

    /** A new folder under parent ("/"-rooted, ending with "/") holding a text file per name, its content the name. */
    public static String folderWith(String parent, String... files) throws Exception {
        String name = "screen-" + System.nanoTime() + "/";
        config(posted(EventBuses.BUS_COMPONENTS, new StorageCreateDirJob(url(R.string.url_storage_create_dir),
                params("path", parent, "name", name))), 4365);
        for (String file : files) {
            Attachment local = deviceFile(file);
            config(posted(EventBuses.BUS_COMPONENTS, new StorageUploadFileJob(RuntimeEnvironment.getApplication(),
                    url(R.string.url_storage_upload_file), params("path", parent + name, "fileSize", "" + local.getSize()),
                    local.getUri())), 4368);
        }
        return name;
    }

    /** The row of screen's list showing name once the list has it, scrolled into view as a finger would scroll to it. */
    static View row(AppHost host, FileStorageListFragement3 screen, String name) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; host.settle(200)) {
            for (int i = 0; i < screen.getAdapter().getItemCount(); i++) {
                if (screen.getAdapter().getItem(i).getFileName().equals(name)) {
                    RecyclerView rows = screen.getView().findViewById(R.id.file_storage_list);
                    rows.scrollToPosition(i);
                    host.settle(300);
                    return rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.file_storage_item_layout);
                }
            }
        }
        throw new AssertionError(name + " not listed in " + screen.getCurrentDirectory());
    }

    public static void tap(AppHost host, FileStorageListFragement3 screen, String name) throws Exception {
        row(host, screen, name).performClick();
        host.settle(1500);
    }
}
