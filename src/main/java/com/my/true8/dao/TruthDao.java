/*
 * Stores truth-or-dare questions in one SQLite table and hands out a random one by type. A single
 * shared instance, built on the application context, wraps a SQLiteOpenHelper that creates the
 * table on first open. insert writes a batch in one transaction, and getRadomQuestion reads back
 * one row or null.
 */
package com.my.true8.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.my.true8.model.QuestionData;

import java.util.List;

/**
 * The question bank in SQLite. A question is keyed by its server id, so a bank downloaded again
 * replaces its questions instead of adding them twice.
 */
public class TruthDao {

	private static final String DB_NAME = "truth.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "question";

	private static TruthDao instance;
	private final SQLiteOpenHelper mHelper;

	private TruthDao(Context context) {
		mHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

			@Override
			public void onCreate(SQLiteDatabase db) {
				// id is the primary key, which is what lets the replace conflict mode in insert
				// overwrite a question that has the same id.
				db.execSQL("CREATE TABLE " + TABLE
						+ " (id INTEGER PRIMARY KEY, type TEXT NOT NULL, content TEXT NOT NULL)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * Lazy and synchronized. Keeping the application context means the instance does not hold on
	 * to an activity.
	 */
	public static synchronized TruthDao getInstance(Context context) {
		if (instance == null) {
			instance = new TruthDao(context.getApplicationContext());
		}
		return instance;
	}

	public void insert(List<QuestionData> datas) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// One transaction for the whole list: either every row is written or, after an exception,
		// none are.
		db.beginTransaction();
		try {
			for (QuestionData data : datas) {
				ContentValues values = new ContentValues();
				values.put("id", data.getId());
				values.put("type", data.getType());
				values.put("content", data.getContent());
				// CONFLICT_REPLACE: inserting id 1 twice leaves one row holding the later type and
				// content.
				db.insertWithOnConflict(TABLE, null, values,
						SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * A random stored question of the given type, or null when the bank holds none.
	 */
	public QuestionData getRadomQuestion(String type) {
		// ORDER BY RANDOM() LIMIT 1 picks among all rows of that type, and the type is passed as a
		// bound argument.
		Cursor cursor = mHelper.getReadableDatabase().rawQuery(
				"SELECT id, type, content FROM " + TABLE
						+ " WHERE type = ? ORDER BY RANDOM() LIMIT 1",
				new String[] { type });
		try {
			// No row of that type gives null.
			if (!cursor.moveToFirst()) {
				return null;
			}
			QuestionData data = new QuestionData();
			data.setId(cursor.getInt(0));
			data.setType(cursor.getString(1));
			data.setContent(cursor.getString(2));
			return data;
		} finally {
			// The cursor is closed on both the null path and the found path.
			cursor.close();
		}
	}
}
