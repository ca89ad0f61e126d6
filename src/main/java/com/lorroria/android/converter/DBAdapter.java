/*
 * Stores blood glucose readings in one SQLite table, keeping each reading in both units (US and UK
 * columns) together with a measurement slot, date, time and notes. The nested helper creates the
 * table on first use and rebuilds it when the schema version changes. Callers must call open()
 * before any other method, since that is the only place the database handle is set, and close()
 * once they are done. The two fetch methods return the same rows, newest first, and differ only in
 * which unit column they include.
 */
package com.lorroria.android.converter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//This is a SQL Lite Database Class
class DBAdapter {

    // Database Declaration
    private static final String DATABASE_NAME = "SugarDB";
    private static final String DATABASE_TABLE = "SugarRecord";
    /**
     * Raising this number makes onUpgrade run on existing installs, and that drops the table
     * together with every stored reading.
     */
    private static final int DATABASE_VERSION = 1;

    // Database Table Column KEY Declaration
    static final String KEY_ROWID = "_id";
    static final String KEY_GLUCOSE_LEVEL_US = "glucose_level_us";
    static final String KEY_GLUCOSE_LEVEL_UK = "glucose_level_uk";
    static final String KEY_MEASURED = "measured";
    static final String KEY_DATE = "date";
    static final String KEY_TIME = "time";
    static final String KEY_NOTES = "notes";

    private final Context mCtx;
    private DatabaseHelper mDbHelper;
    /**
     * Stays null until open() runs, so createRecord, the fetch methods, deleteRecord and
     * updateRecord all depend on open() having been called first.
     */
    private SQLiteDatabase mDb;

    // Database Creation SQL statement
    private static final String DATABASE_CREATE =
            "create table " + DATABASE_TABLE + " (" +

                    KEY_ROWID + " integer primary key autoincrement, " +
                    KEY_GLUCOSE_LEVEL_US + " double not null, " +
                    KEY_GLUCOSE_LEVEL_UK + " double not null, " +
                    KEY_MEASURED + " integer, " +
                    KEY_DATE + " long, " +
                    KEY_TIME + " long, " +
                    KEY_NOTES + " text" +

                    ");";

    /**
     * Owns the schema: SQLiteOpenHelper calls onCreate when no database file exists yet, and calls
     * onUpgrade when the stored version is lower than DATABASE_VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading throws away the old table instead of migrating it, then rebuilds the empty
            // schema through onCreate.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }
    }

    // Constructor for Context
    DBAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    // For opening Database Object
    void open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        // Creates the database file and the table on the first call, through
        // DatabaseHelper.onCreate.
        mDb = mDbHelper.getWritableDatabase();
    }

    // For Closing Database Object
    void close() {
        // Depends on open() having set mDbHelper; calling this before open() would dereference
        // null.
        mDbHelper.close();
    }

    // Creating New Records
    long createRecord(double glucose_level_us, double glucose_level_uk, int measured, long date, long time, String notes) {

        ContentValues initialValues = new ContentValues();

        initialValues.put(KEY_GLUCOSE_LEVEL_US, glucose_level_us);
        initialValues.put(KEY_GLUCOSE_LEVEL_UK, glucose_level_uk);
        initialValues.put(KEY_MEASURED, measured);
        initialValues.put(KEY_DATE, date);
        initialValues.put(KEY_TIME, time);
        initialValues.put(KEY_NOTES, notes);

        // SQLiteDatabase.insert returns the new _id, or -1 if the insert failed, and the caller
        // gets that value unchanged.
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }

    // Return all data from database on US Unit Ordering by ROW ID in DESC
    Cursor fetchAllRowsByUs() {
        // Only the US level column is selected here, and MyCursorAdapter reads columns by name, so
        // this cursor only works while the unit preference is US.
        String[] columns = new String[]{KEY_ROWID, KEY_GLUCOSE_LEVEL_US, KEY_MEASURED, KEY_DATE, KEY_TIME, KEY_NOTES};
        // Ordering by the autoincrement _id in descending order puts the most recently inserted
        // reading first.
        return mDb.query(DATABASE_TABLE, columns, null, null, null, null, KEY_ROWID + " DESC");
    }

    // Return all data from database on UK Unit Ordering by ROW ID in DESC
    Cursor fetchAllRowsByUk() {
        String[] columns = new String[]{KEY_ROWID, KEY_GLUCOSE_LEVEL_UK, KEY_MEASURED, KEY_DATE, KEY_TIME, KEY_NOTES};
        return mDb.query(DATABASE_TABLE, columns, null, null, null, null, KEY_ROWID + " DESC");
    }

    // Deleting particular Row
    boolean deleteRecord(int rowId) {
        // Reports true only when at least one row matched, so an unknown rowId returns false.
        return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
    }

    // For Update record in database
    boolean updateRecord(double glucose_level_us, double glucose_level_uk, int measured, long date, long time, String notes, int rowId) {

        ContentValues args = new ContentValues();

        args.put(KEY_GLUCOSE_LEVEL_US, glucose_level_us);
        args.put(KEY_GLUCOSE_LEVEL_UK, glucose_level_uk);
        args.put(KEY_MEASURED, measured);
        args.put(KEY_DATE, date);
        args.put(KEY_TIME, time);
        args.put(KEY_NOTES, notes);

        // Both unit values are overwritten together, so the caller has to pass a matching pair,
        // just as it does for createRecord.
        return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
    }
}
