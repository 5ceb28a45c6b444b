/*
 * Creates the SQLite file that holds browse history and bookmarks. SQLiteOpenHelper calls onCreate
 * the first time the file is opened, and onCreate runs both CREATE statements.
 */
package com.renrera.unit.purebrowse.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BrowseDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "browse.db";

    /**
     * This number is stored in the database file; raising it makes SQLiteOpenHelper call onUpgrade
     * on databases created under the older number.
     */
    private static final int SCHEMA_VERSION = 1;

    static final String TABLE_HISTORY = "history";

    static final String TABLE_BOOKMARKS = "bookmarks";

    public BrowseDBHelper(Context context) {
        super(context, DATABASE_NAME, null, SCHEMA_VERSION, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_HISTORY);
        db.execSQL(CREATE_TABLE_BOOKMARKS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Both tables key rows by an autoincrementing _id and tag each row with a user_id; bookmarks
     * also have a folder column.
     */
    private static final String CREATE_TABLE_HISTORY =
            "CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY + " (" +
                    "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "url" + " TEXT, " +
                    "title" + " TEXT, " +
                    "user_id" + " INTEGER" +
                    ")";

    private static final String CREATE_TABLE_BOOKMARKS =
            "CREATE TABLE IF NOT EXISTS " + TABLE_BOOKMARKS + " (" +
                    "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "url" + " TEXT, " +
                    "title" + " TEXT, " +
                    "folder" + " TEXT, " +
                    "user_id" + " INTEGER" +
                    ")";
}
