/*
 * Exposes the two people tables through a ContentProvider. Each call maps its URI path to a table
 * name and runs on one writable database opened in onCreate. After a write it notifies observers
 * of that URI unless the mode parameter is SILENT. Queries register their URI as the cursor's
 * notification target, so the cursor can be refreshed by later notifications. Unrecognised URIs
 * never touch the database and yield null, 0 or Uri.EMPTY.
 */
package com.syvivan.syvivan.component.people.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.syvivan.syvivan.common.model.UriMode;
import com.syvivan.syvivan.common.util.LoggingUtils;

public class PeopleProvider extends ContentProvider {

    private static final int FOLDERS = 1;
    private static final int CONTACTS = 2;

    /**
     * Matches on authority and path only, so the SILENT and NOTIFY variants map to the same code
     * as the plain URI; a URI with an id appended to the path matches neither pattern.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(PeopleContract.AUTHORITY, PeopleContract.Groups.PATH, FOLDERS);
        sUriMatcher.addURI(PeopleContract.AUTHORITY, PeopleContract.Peoples.PATH, CONTACTS);
    }

    private PeopleDatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        // A RuntimeException while opening the database is logged and reported as a failed start,
        // and mDb then stays null.
        try {
            return initialize();
        } catch (RuntimeException e) {
            log(e.getMessage());
            return false;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        log("query called :" + uri);
        log("query called :" + mDb);
        String table = getTableBaseOnUri(uri);
        if(TextUtils.isEmpty(table)){
            return null;
        }
        // distinct=true drops duplicate rows; no grouping, having or limit is applied.
        final Cursor cursor = mDb.query(true, table, projection, selection, selectionArgs,
                null, null, sortOrder, null);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = getTableBaseOnUri(uri);
        if(TextUtils.isEmpty(table)){
            return 0;
        }
        final int count = mDb.delete(table, selection, selectionArgs);
        // Notifies even when no row was deleted; update behaves the same way.
        notifyChange(uri);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)){
            case FOLDERS :
                return "vnd.android.cursor.dir/vnd.com.syvivan.people.groups";
            case CONTACTS :
                return "vnd.android.cursor.dir/vnd.com.syvivan.people.peoples";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = getTableBaseOnUri(uri);
        if(TextUtils.isEmpty(table)){
            return Uri.EMPTY;
        }
        // SQLiteDatabase.insert returns -1 on failure, such as a missing NOT NULL column, and that
        // case is reported as Uri.EMPTY.
        final long rowId = mDb.insert(table, null, values);
        if (rowId == -1) {
            return Uri.EMPTY;
        }
        notifyChange(uri);
        // Appends the row id as a path segment, e.g. rowId 5 on .../peoples gives .../peoples/5.
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = getTableBaseOnUri(uri);
        if(TextUtils.isEmpty(table)){
            return 0;
        }
        final int count = mDb.update(table, values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    void notifyChange(Uri uri) {
        // An absent or empty mode notifies. Peoples.CONTENT_URI_SILENT yields SILENT and returns
        // early, while CONTENT_URI_NOTIFY or the plain URI reach notifyChange. A value that is not
        // a UriMode constant name makes valueOf throw IllegalArgumentException.
        final String modeParam = uri.getQueryParameter(PeopleContract.PARAM_KEY_MODE);
        if (!TextUtils.isEmpty(modeParam)) {
            final UriMode mode = UriMode.valueOf(modeParam);
            if (UriMode.SILENT == mode) {
                return;
            }
        }
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * Returns an empty string, not null, for an unmatched URI, and every caller tests the result
     * with TextUtils.isEmpty.
     */
    String getTableBaseOnUri(Uri uri){
        switch (sUriMatcher.match(uri)){
            case FOLDERS :
                return PeopleDatabaseHelper.Tables.GROUPS;
            case CONTACTS :
                return PeopleDatabaseHelper.Tables.PEOPLES;
        }
        return "";
    }

    private boolean initialize() {
        // getWritableDatabase creates or upgrades the file here, during provider start-up, before
        // any query runs.
        mDbHelper = getDatabaseHelper(getContext());
        mDb = mDbHelper.getWritableDatabase();
        log("initialize:" + mDb);
        return true;
    }

    PeopleDatabaseHelper getDatabaseHelper(Context context) {
        return PeopleDatabaseHelper.getInstance(context);
    }

    public void log(Object msg) {
        LoggingUtils.error(getClass().getName(), String.format("*** %s ***",
                msg == null ? ":(" : msg.toString()));
    }

}
