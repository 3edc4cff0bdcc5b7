/*
 * Wraps a SQLite file of names and scores. open must be called before any other method, because
 * the query, insert and delete calls use the database it stores. onCreate builds the table the
 * first time the file is opened.
 */
package com.talvetro.linefollow;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The high-score table: _id, name, score, read back in the order the rows were added. */
public class DbAdapter extends SQLiteOpenHelper
{
    private static final String TABLE = "scores";
    private SQLiteDatabase mDb;

    public DbAdapter(Context context)
    {
        super(context, "highscores.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Both columns are NOT NULL, so addScore with a null name inserts nothing.
        db.execSQL("CREATE TABLE " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, score INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    public void open()
    {
        mDb = getWritableDatabase();
    }

    public Cursor fetchAllScores()
    {
        // Rows come back oldest first, not sorted by score; the caller is left to close the
        // cursor.
        return mDb.query(TABLE, new String[] {"_id", "name", "score"}, null, null, null, null, "_id");
    }

    public void clear()
    {
        // Deletes every row; AUTOINCREMENT ids keep growing afterwards.
        mDb.delete(TABLE, null, null);
    }

    public void addScore(String name, int score)
    {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("score", score);
        mDb.insert(TABLE, null, values);
    }
}
