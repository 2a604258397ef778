/*
 * Inserts one group and one person through PeopleProvider's content URIs, calls the application's
 * clearApplicationData2, and checks that both tables read back empty.
 */
package com.syvivan.syvivan.component.people.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.syvivan.syvivan.SyvivanApplicaiton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The logout wipe (SyvivanApplicaiton.clearDbData) through the manifest's PeopleProvider. */
@RunWith(RobolectricTestRunner.class)
public class PeopleProviderTest {

    /**
     * Counts every row of the table behind the uri, with no projection or selection.
     * Try-with-resources closes the cursor even when getCount throws.
     */
    private static int count(ContentResolver resolver, Uri uri) {
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void logoutWipeEmptiesBothPeopleTables() {
        SyvivanApplicaiton app = (SyvivanApplicaiton) RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        ContentValues group = new ContentValues();
        group.put(PeopleContract.Groups.ID, "g1");
        group.put(PeopleContract.Groups.NAME, "Team");
        // The group goes in through the silent URI and the person through the notifying URI. The
        // person's FOLDER_ID points at group g1, so both tables hold linked rows before the wipe.
        resolver.insert(PeopleContract.Groups.CONTENT_URI_SILENT, group);
        ContentValues person = new ContentValues();
        person.put(PeopleContract.Peoples.ID, "p1");
        person.put(PeopleContract.Peoples.FOLDER_ID, "g1");
        person.put(PeopleContract.Peoples.EMAIL, "user@example.com");
        person.put(PeopleContract.Peoples.DATA_JSON, "{}");
        resolver.insert(PeopleContract.Peoples.CONTENT_URI_NOTIFY, person);
        // Confirms that the insert landed. Without this, the zero counts after the wipe could mean
        // the rows were never written rather than removed.
        assertEquals(1, count(resolver, PeopleContract.Peoples.CONTENT_URI_SILENT));

        app.clearApplicationData2();

        assertEquals(0, count(resolver, PeopleContract.Groups.CONTENT_URI_SILENT));
        assertEquals(0, count(resolver, PeopleContract.Peoples.CONTENT_URI_SILENT));
    }
}
