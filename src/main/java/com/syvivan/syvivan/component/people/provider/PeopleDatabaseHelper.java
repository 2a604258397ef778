/*
 * Creates and upgrades the SQLite file behind the people provider, which holds a Groups table and
 * a Peoples table whose columns come from PeopleContract. Both onCreate and onUpgrade go through
 * bootstrapDB, so the schema is defined in one place. An upgrade drops every stored row instead of
 * migrating it. One shared instance is handed out by getInstance.
 */
package com.syvivan.syvivan.component.people.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.syvivan.syvivan.common.util.LoggingUtils;

public class PeopleDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "people.db";
    /**
     * Raising this number makes onUpgrade drop and rebuild both tables the next time the database
     * is opened, erasing all rows.
     */
    private static final int DATABASE_VERSION = 600;
    private static PeopleDatabaseHelper sSingleton = null;

    public PeopleDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /** Singleton enforcer. */
    public synchronized static PeopleDatabaseHelper getInstance(Context context) {
        if (sSingleton == null) {
            sSingleton = new PeopleDatabaseHelper(context);
        }
        return sSingleton;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        bootstrapDB(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 重建所有表
        db.execSQL("DROP TABLE " + Tables.GROUPS);
        db.execSQL("DROP TABLE " + Tables.PEOPLES);
        bootstrapDB(db);
    }

    public static class Tables {
        private Tables(){}

        public static final String GROUPS = "Groups";
        public static final String PEOPLES = "Peoples";
    }

    private void bootstrapDB(SQLiteDatabase db) {
        createFolderTable(db);
        createContactTable(db);
    }

    private void createFolderTable(SQLiteDatabase db) {
        // folder_id and name are NOT NULL, so an insert that lacks either fails and the provider
        // returns Uri.EMPTY.
        final String sql = "CREATE TABLE " + Tables.GROUPS + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + PeopleContract.Groups.ID + " TEXT NOT NULL, "
                + PeopleContract.Groups.NAME + " TEXT NOT NULL, "
                + PeopleContract.Groups.IS_CURRENT + " INTEGER, "
                + PeopleContract.Groups.IS_DEFAULT + " INTEGER, "
                + PeopleContract.Groups.HAS_MORE + " INTEGER, "
                + PeopleContract.Groups.DATA_JSON + " TEXT "
                + ")";
        log("createContactTable :" + sql);
        db.execSQL(sql);
    }

    private void createContactTable(SQLiteDatabase db) {
        // Only data_json is NOT NULL here; every other column may be left out of an insert.
        final String sql = "CREATE TABLE " + Tables.PEOPLES + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + PeopleContract.Peoples.ID + " TEXT, "
                + PeopleContract.Peoples.FOLDER_ID + " TEXT, "
                + PeopleContract.Peoples.NAME + " TEXT, "
                + PeopleContract.Peoples.EMAIL + " TEXT, "
                + PeopleContract.Peoples.COMPANY_DIRECTORY + " INTEGER, "
                + PeopleContract.Peoples.EXIST_EMAIL + " INTEGER, "
                + PeopleContract.Peoples.DATA_JSON + " TEXT NOT NULL "
                + ")";
        log("createContactTable :" + sql);
        db.execSQL(sql);
    }

    /**
     * Logs at error level, wrapped in asterisks; a null message prints as ':('.
     */
    public void log(Object msg) {
        LoggingUtils.error(getClass().getName(), String.format("*** %s ***",
                msg == null ? ":(" : msg.toString()));
    }

}
