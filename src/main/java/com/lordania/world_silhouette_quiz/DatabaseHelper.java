/*
 * Creates the single-table quiz database that holds one row per quiz entry with a status column.
 */
package com.lordania.world_silhouette_quiz;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	public DatabaseHelper(Context context) {
		super(context, "quiz.db", null, 1);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Number is the entry index, and the unique index on it lets insert-or-ignore skip
		// existing rows.
		db.execSQL("create table quiz (_id integer primary key autoincrement, number integer not null, status integer not null)");
		db.execSQL("create unique index number on quiz(number)");
		db.execSQL("create index status on quiz(status)");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
