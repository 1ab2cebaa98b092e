/*
 * Manages a local SQLite database, comics.db, with one table "comics" that has text columns cid,
 * title and image, named in Comics.ComicsInfo. The table is created the first time the database is
 * opened. Callers get a database from this helper and pass it to addcomicInfo to insert a row or
 * to getInformation to read all rows.
 */
package com.priravel.aworan.aworancomicapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyDBHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "comics.db";
    /**
     * onUpgrade is empty, so raising this number changes no schema.
     */
    private static final int DATABASE_VERSION = 1;
    //Query to create new table
    private static final String CREATE_QUERY = "CREATE TABLE " + Comics.ComicsInfo.TABLE_COMIC + "(" + Comics.ComicsInfo.COMIC_ID
            + " TEXT, " + Comics.ComicsInfo.COMIC_TITLE + " TEXT," + Comics.ComicsInfo.COMIC_IMAGE + " TEXT);";

    public MyDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.e("DATABASE STARTED", "Created a database/openning a database");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs only when the database file does not exist yet.
        db.execSQL(CREATE_QUERY);
        Log.e("Database Operation", "Table Created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    //Save comic info to db
    public void addcomicInfo(String id, String title, String image,SQLiteDatabase db){
        ContentValues contentValues = new ContentValues();
        contentValues.put(Comics.ComicsInfo.COMIC_ID, id);
        contentValues.put(Comics.ComicsInfo.COMIC_TITLE, title);
        contentValues.put(Comics.ComicsInfo.COMIC_IMAGE, image);
        // The table has no key or uniqueness constraint, so saving the same id twice adds two
        // rows.
        db.insert(Comics.ComicsInfo.TABLE_COMIC, null, contentValues);
        Log.e("DATABASE OPERATION", "One New Row Was Inserted");
    }

    //Get info from the database
    public Cursor getInformation(SQLiteDatabase db){
        //Query dumping data into cursor and returning it to the caller
        String[] projections = {Comics.ComicsInfo.COMIC_ID, Comics.ComicsInfo.COMIC_TITLE, Comics.ComicsInfo.COMIC_IMAGE};
        // This returns every row with the three columns, in no set order; the caller owns the
        // cursor and should close it.
        Cursor cursor = db.query(Comics.ComicsInfo.TABLE_COMIC, projections, null, null, null, null, null);
        return cursor;
    }
}
