/*
 * Drives the storage browser inside the settings host. openFolderWith creates a fresh server
 * folder holding text files, opens the browser and taps into that folder. Each test then presses
 * toolbar views through the host, taps rows and dialog items, and checks the result either on the
 * server through listed or on the screen. The fields home, list and dir are set by openFolderWith
 * and read by the helpers, so the tests that use them call it first. The grid test opens the album
 * picker itself. until and host.settle let asynchronous replies arrive before anything is
 * asserted.
 */
package com.syvivan.syvivan.component.filestorage.fragment;

import static com.syvivan.syvivan.component.filestorage.fragment.StorageScreens.folderWith;
import static com.syvivan.syvivan.component.filestorage.fragment.StorageScreens.listed;
import static com.syvivan.syvivan.component.filestorage.fragment.StorageScreens.row;
import static com.syvivan.syvivan.component.filestorage.fragment.StorageScreens.until;
import static com.syvivan.syvivan.component.people.job.SeedLogin.config;
import static com.syvivan.syvivan.component.people.job.SeedLogin.params;
import static com.syvivan.syvivan.component.people.job.SeedLogin.posted;
import static com.syvivan.syvivan.component.people.job.SeedLogin.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;


import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.component.filestorage.job.StorageCreateDirJob;
import com.syvivan.syvivan.component.filestorage.model.StorageFile;
import com.syvivan.syvivan.component.settings.fragment.SettingsHost;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The storage browser (FileStorageListFragement3) as the right drawer opens it, used through its rows, buttons and
 * dialogs, inside a folder of its own that holds the given files; results are read back from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageListScreenTest extends StorageScreens {
    private BaseActivity home;
    private FileStorageListFragement3 list;
    /**
     * Path of the opened folder, "/" plus its name; every listed StorageFile must report this
     * path.
     */
    private String dir;

    /** A new folder holding a text file per name (its content is the name), opened in the storage browser. */
    private void openFolderWith(String... files) throws Exception {
        // folderWith returns the new folder's name under the root; the name is tapped as a row
        // below.
        String name = folderWith("/", files);
        dir = "/" + name;
        list = new FileStorageListFragement3();
        home = SettingsHost.open(list, FileStorageListFragement3.TAG);
        tap(list, name);
        // The wait requires that the current directory is dir, that the adapter holds exactly the
        // file count, and that every item has path dir. A listing from another folder therefore
        // cannot pass, even when it has the same number of rows.
        until(host, () -> dir.equals(list.getCurrentDirectory()) && list.getAdapter().getItemCount() == files.length
                && list.getAdapter().getAllItem().stream().allMatch(f -> dir.equals(f.getPath())));
    }

    private void tap(FileStorageListFragement3 screen, String name) throws Exception {
        StorageScreens.tap(host, screen, name);
    }

    /**
     * Clicks the view by its resource entry name through the host, then settles for one second so
     * the fragment or request it starts can appear.
     */
    private void press(int viewId) throws Exception {
        host.click(home, home.getResources().getResourceEntryName(viewId));
        host.settle(1000);
    }

    @Test
    public void editModeRenameRenamesTheCheckedFile() throws Exception {
        openFolderWith("draft.txt", "plan.txt");
        press(R.id.file_storage_action_edit_mode);
        tap(list, "draft.txt");
        press(R.id.file_storage_action_rename);
        // lastFragment is the rename dialog pushed by the rename button.
        FileStorageFolderAddFragment2 rename = (FileStorageFolderAddFragment2) home.lastFragment();
        ((EditText) rename.getView().findViewById(R.id.file_storage_folder_edit_text)).setText("final");
        // Only the base name "final" is typed, and the server is expected to list "final.txt", so
        // the extension is kept across the rename.
        rename.getView().findViewById(R.id.action_save).performClick();
        until(host, () -> listed(dir).contains("final.txt"));
        assertFalse(listed(dir).contains("draft.txt"));
        // Waits for the renamed row in the browser itself; the bottom more button must then be
        // visible.
        row(host, list, "final.txt");
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.bottom_fab_right_more_btn1).getVisibility());
    }

    @Test
    public void fileWithTwoDotsIsRenamedWithADottedBaseName() throws Exception {
        openFolderWith("notes.v1.txt");
        press(R.id.file_storage_action_edit_mode);
        tap(list, "notes.v1.txt");
        press(R.id.file_storage_action_rename);
        FileStorageFolderAddFragment2 rename = (FileStorageFolderAddFragment2) home.lastFragment();
        EditText name = rename.getView().findViewById(R.id.file_storage_folder_edit_text);
        // Only the last extension is split off: "notes.v1.txt" is shown as "notes.v1", and saving
        // "notes.v2" yields "notes.v2.txt".
        assertEquals("notes.v1", name.getText().toString());
        name.setText("notes.v2");
        rename.getView().findViewById(R.id.action_save).performClick();
        until(host, () -> listed(dir).contains("notes.v2.txt"));
        assertFalse(listed(dir).contains("notes.v1.txt"));
    }

    @Test
    public void editModeMoveShowsTheTargetFolderWhicheverReplyComesFirst() throws Exception {
        openFolderWith("a.txt", "b.txt", "keep.txt");
        // Two empty subfolders of dir are made as move targets.
        String sub = folderWith(dir);
        String other = folderWith(dir);
        // Waiting for the second folder's row makes sure the list has reloaded with both folders
        // before edit mode starts.
        row(host, list, other);
        // The first move lets the picker's close run before the move reply, and the second move
        // after it, so the shown list is checked under both orders.
        moveChecked(sub, true, "a.txt", "b.txt");
        press(R.id.file_storeage_root);
        moveChecked(other, false, "keep.txt");
    }

    /** Moves the checked files into target (a folder of dir) with the picker's Save; reads the list then shown. */
    private void moveChecked(String target, boolean closeFirst, String... files) throws Exception {
        press(R.id.file_storage_action_edit_mode);
        for (String file : files) {
            tap(list, file);
        }
        press(R.id.file_storage_action_move);
        // The picker starts at the root, so it enters dir by name without the leading slash and
        // then enters the target.
        FileStoragePickerFragement3 picker = (FileStoragePickerFragement3) home.lastFragment();
        tap(picker, dir.substring(1));
        tap(picker, target);
        picker.getView().findViewById(R.id.action_save).performClick();
        closeBeforeOrAfterTheMoveReply(closeFirst);
        // title() appends "/" so that it compares equal to folder names, which end with one (as
        // "Reports/" shows).
        until(host, () -> target.equals(title()) && list.getAdapter().getItemCount() == files.length);
        host.settle(1000);
        assertEquals(target, title());
        // The list must then show exactly the moved files, in the order they were given.
        assertEquals(List.of(files), list.getAdapter().getAllItem().stream().map(StorageFile::getFileName).toList());
    }

    private String title() {
        return ((TextView) list.getView().findViewById(R.id.file_storage_navigator_middle_text)).getText() + "/";
    }

    /**
     * With the looper held, waits until the move's reply is queued as well as the picker's close (the list's resume
     * that finish() posts), then lets the close run first or last.
     */
    private static void closeBeforeOrAfterTheMoveReply(boolean closeFirst) throws Exception {
        // Reads the main looper's queue and EventBus's mainThreadPoster by reflection. Holding the
        // queue's own lock keeps the message chain from changing while it is walked and re-posted.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        Object replies = ReflectionHelpers.getField(EventBuses.BUS_COMPONENTS, "mainThreadPoster");
        // Polls every 20 ms for up to 60 seconds.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            synchronized (queue) {
                Message close = null;
                boolean replied = false;
                for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                    // A message aimed at the poster is a bus reply that is waiting for delivery.
                    replied |= m.getTarget() == replies;
                    // The picker's close is recognised by its callback class name beginning with
                    // BaseModalFragment's name; the last such message in the queue is kept.
                    if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(BaseModalFragment.class.getName())) {
                        close = m;
                    }
                }
                // Once a reply is queued, the close is removed and posted again, either at the
                // front so it runs before the reply or at the back so it runs after.
                if (replied) {
                    Handler handler = close.getTarget();
                    Runnable resume = close.getCallback();
                    handler.removeCallbacks(resume);
                    if (closeFirst) {
                        handler.postAtFrontOfQueue(resume);
                    } else {
                        handler.post(resume);
                    }
                    return;
                }
            }
        }
        throw new AssertionError("no reply to the move");
    }

    @Test
    public void editModeDeleteDeletesTheCheckedFiles() throws Exception {
        openFolderWith("old.txt", "older.txt", "keep.txt");
        press(R.id.file_storage_action_edit_mode);
        tap(list, "old.txt");
        tap(list, "older.txt");
        press(R.id.file_storage_action_delete);
        // Confirms the delete dialog; the server should then list only the unchecked file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(host, () -> listed(dir).size() == 1);
        assertEquals(List.of("keep.txt"), listed(dir));
    }

    @Test
    public void folderNamedLikeAnExistingOneIsRefused() throws Exception {
        openFolderWith();
        // Creates "Reports/" directly on the server and expects config type 4365 from that
        // request, then waits until the browser shows the folder.
        config(posted(EventBuses.BUS_COMPONENTS, new StorageCreateDirJob(url(R.string.url_storage_create_dir),
                params("path", dir, "name", "Reports/"))), 4365);
        row(host, list, "Reports/");
        press(R.id.file_storage_action_new_folder1);
        FileStorageFolderAddFragment2 add = (FileStorageFolderAddFragment2) home.lastFragment();
        ((EditText) add.getView().findViewById(R.id.file_storage_folder_edit_text)).setText("Reports");
        add.getView().findViewById(R.id.action_save).performClick();
        until(host, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(add.getLocalizedString("toast_filestorage_duplicate_name"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void openedFileHoldsTheStoredContent() throws Exception {
        openFolderWith("minutes.txt");
        // Tapping a file downloads it into the external cache; its content must equal its name.
        tap(list, "minutes.txt");
        File fetched = new File(home.getExternalCacheDir(), "minutes.txt");
        until(host, () -> fetched.length() > 0);
        assertEquals("minutes.txt", new String(Files.readAllBytes(fetched.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void mailedFileCarriesTheStoredContent() throws Exception {
        openFolderWith("agenda.txt");
        row(host, list, "agenda.txt").performLongClick();
        // Item 3 of the long-press dialog mails the file: an ACTION_SEND starts and the file is in
        // the cache.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        until(host, () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_SEND, shadowOf(home).getNextStartedActivity().getAction());
        File fetched = new File(home.getExternalCacheDir(), "agenda.txt");
        assertEquals("agenda.txt", new String(Files.readAllBytes(fetched.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void cameraStartsRightAfterTheGrant() throws Exception {
        openFolderWith();
        // The camera press asks for permission, and granting it must start image capture without a
        // second press.
        press(R.id.file_storage_action_photo1);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        host.settle(500);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }

    /** Grants the newest permission request, as the device's dialog does. */
    private void grant() throws Exception {
        // PERMISSION_GRANTED is 0, so a fresh int array reports every requested permission as
        // granted.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        shadowOf(home.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        host.settle(500);
    }

    @Test
    public void aFinishedActionIsNotResumedByALaterGrant() throws Exception {
        openFolderWith("photo-note.txt");
        // The camera is already granted, so the photo press starts capture directly; capture is
        // then cancelled.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        press(R.id.file_storage_action_photo1);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_CANCELED, null);
        press(R.id.file_storage_action_movi_album1);
        grant();
        // Granting the movie-album request must open the picker and must not resume the finished
        // photo action.
        assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        assertFalse(home.lastFragment() instanceof PhotoFolderListFragment);

        // The photo album is opened and closed, then a file row's first long-press item asks for a
        // grant; that grant must not reopen the album.
        press(R.id.file_storage_action_photo_album1);
        home.lastFragment().finish();
        host.settle(1000);
        // After the album closes, the folder is entered again before its row is used.
        tap(list, dir.substring(1));
        row(host, list, "photo-note.txt").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        grant();
        assertFalse(home.lastFragment() instanceof PhotoFolderListFragment);
    }

    @Test
    public void albumPhotosAreUploadedIntoTheShownFolder() throws Exception {
        openFolderWith();
        // Writes two 32 by 32 PNGs and registers them in MediaStore so the album picker lists
        // them.
        for (String name : new String[] {"beach.png", "sunset.png"}) {
            File photo = new File(home.getExternalFilesDir("Holiday"), name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, photo.getPath());
            row.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        press(R.id.file_storage_action_photo_album1);
        // Opens the first album, checks two photos and sends; item 2 of the dialog uploads them
        // into the shown folder.
        host.item(home, "file_storage_list", 0);
        host.tapin(home, "file_storage_photo_gridview", 0, "checkparent1");
        host.tapin(home, "file_storage_photo_gridview", 1, "checkparent1");
        press(R.id.action_bar_action_send);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        until(host, () -> listed(dir).containsAll(List.of("beach.png", "sunset.png")));
    }

    @Test
    public void gridRefusesACheckPastTheMaximum() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // the album picker as a composer that already holds all but one of the maximum attachments opens it
        PhotoFolderListFragment albums = new PhotoFolderListFragment();
        // With MAX_LIMIT - 1 attachments already counted, only one more fits: the first check is
        // kept, and the second is refused with the upload limit dialog.
        albums.setAddedAttachmentCount(MultiSelectPhotoGridFragment.MAX_LIMIT - 1);
        home = SettingsHost.open(albums, PhotoFolderListFragment.TAG);
        host.text(home, "Camera", false);
        host.tapin(home, "file_storage_photo_gridview", 0, "checkparent1");
        host.tapin(home, "file_storage_photo_gridview", 1, "checkparent1");
        GridView grid = home.findViewById(R.id.file_storage_photo_gridview);
        assertTrue(((Checkable) grid.getChildAt(0).findViewById(R.id.checkparent1)).isChecked());
        assertFalse(((Checkable) grid.getChildAt(1).findViewById(R.id.checkparent1)).isChecked());
        assertEquals(home.getLocalizedString("txt_photo_upload_limit"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
