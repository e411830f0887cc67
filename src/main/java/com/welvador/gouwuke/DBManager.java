/*
 * Stores saved pages as url and title rows in one SQLite table: insert writes a row and closes the
 * database again, while findAll opens it for reading and returns a cursor over every row, oldest
 * first.
 */
package com.welvador.gouwuke;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favourites: pages saved by BrowserActivity and shown in GouWuKeActivity's third tab.
 */
public class DBManager extends SQLiteOpenHelper {
	private static final String DB_NAME = "gouwuke.db";
	private static final String TABLE = "favorite";

	public DBManager(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, title TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(String url, String title) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("title", title);
		getWritableDatabase().insert(TABLE, null, values);
		// Each insert therefore reopens the database through getWritableDatabase instead of
		// keeping it open between saves.
		close();
	}

	public Cursor findAll() {
		// The autoincrement _id grows with each insert, so this order is save order; the caller
		// must close the cursor.
		return getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
	}
}
