/*
 * Main menu that keeps the quiz table in step with the quiz entries, shows each level's best
 * score, and starts or resumes a run. On create it adds or removes rows so their numbers match the
 * entries, then jumps straight to the Question screen if a row still has status 1. Starting a
 * level marks one random row as current, stores the level in the "data" preferences and opens
 * Question. The records and clear flags shown here are written by the Answer screen.
 */
package com.lordania.world_silhouette_quiz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Menu extends Activity {
	private Activity activity;
	/**
	 * Static handle that each activity's onCreate reassigns; closed through the helper in
	 * onDestroy.
	 */
	public static SQLiteDatabase db;
	private DatabaseHelper helper;
	private Cursor cursor;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu);
		activity = this;
		helper = new DatabaseHelper(activity);
		db = helper.getWritableDatabase();
		cursor = db.rawQuery("select _id from quiz", null);
		TypedArray quizArray = getResources().obtainTypedArray(R.array.quiz);
		final int quizCount = quizArray.length();
		quizArray.recycle();
		// Sync the quiz table with the number of quiz entries
		if (cursor.getCount() != quizCount) {
			db.beginTransaction();
			try {
				// Drops rows past the last entry, then adds any missing numbers 0 to quizCount-1
				// with status 0, e.g. 48 rows and 50 entries inserts 48 and 49, while 50 rows and
				// 45 entries deletes 45 to 49.
				db.execSQL("delete from quiz where number >= " + quizCount + ";");
				SQLiteStatement stmt = db.compileStatement("insert or ignore into quiz (number, status) values (?, ?);");
				for (int i = 0; i < quizCount; i++) {
					stmt.bindLong(1, i);
					stmt.bindLong(2, 0);
					stmt.executeInsert();
				}
				stmt.close();
				// Without this call endTransaction rolls back the delete and the inserts.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		cursor.close();
		// Resume a quiz in progress
		cursor = db.rawQuery("select _id from quiz where status = 1 limit 1", null);
		// next() calls finish(), but the rest of onCreate still runs.
		if (cursor.getCount() != 0) {
			next();
		}
		cursor.close();
		db.execSQL("vacuum");
		prefs = getSharedPreferences("data", MODE_PRIVATE);
		int sRecord = prefs.getInt("sRecord", 0);
		int aRecord = prefs.getInt("aRecord", 0);
		int bRecord = prefs.getInt("bRecord", 0);
		int cRecord = prefs.getInt("cRecord", 0);
		int sClear = prefs.getInt("sClear", 0);
		int aClear = prefs.getInt("aClear", 0);
		int bClear = prefs.getInt("bClear", 0);
		int cClear = prefs.getInt("cClear", 0);
		int sPercent = 0;
		int aPercent = 0;
		int bPercent = 0;
		int cPercent = 0;
		if (quizCount > 0) {
			// The cast truncates, so 37 of 50 gives 74 and 1 of 3 gives 33; the quizCount check
			// avoids dividing by zero.
			sPercent = (int)(((double)sRecord / (double)quizCount) * 100);
			aPercent = (int)(((double)aRecord / (double)quizCount) * 100);
			bPercent = (int)(((double)bRecord / (double)quizCount) * 100);
			cPercent = (int)(((double)cRecord / (double)quizCount) * 100);
		}
		// Level S is only shown after clearing levels A, B and C
		if (aClear + bClear + cClear < 3) {
			findViewById(R.id.sMenu).setVisibility(View.GONE);
		}
		if (getString(R.string.subtitle).length() == 0) {
			findViewById(R.id.headerSubtitle).setVisibility(View.GONE);
		}
		TextView sText = findViewById(R.id.sText);
		TextView aText = findViewById(R.id.aText);
		TextView bText = findViewById(R.id.bText);
		TextView cText = findViewById(R.id.cText);
		// The percent sign is appended after formatting.
		sText.setText(getString(R.string.menu_format, sRecord, quizCount, sPercent) + "%");
		aText.setText(getString(R.string.menu_format, aRecord, quizCount, aPercent) + "%");
		bText.setText(getString(R.string.menu_format, bRecord, quizCount, bPercent) + "%");
		cText.setText(getString(R.string.menu_format, cRecord, quizCount, cPercent) + "%");
		Button cButton = findViewById(R.id.cButton);
		cButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Menu.this.start("c");
			}
		});
		Button bButton = findViewById(R.id.bButton);
		bButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Menu.this.start("b");
			}
		});
		Button aButton = findViewById(R.id.aButton);
		aButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Menu.this.start("a");
			}
		});
		Button sButton = findViewById(R.id.sButton);
		sButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Menu.this.start("s");
			}
		});
		Button suspendButton = findViewById(R.id.suspendButton);
		suspendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Menu.this.finish();
			}
		});
		Button shareButton = findViewById(R.id.shareButton);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_format, getString(R.string.app_name), getString(R.string.app_url)));
					startActivity(Intent.createChooser(intent, getString(R.string.share)));
				} catch (Exception e) {
				}
			}
		});
		Button reviewButton = findViewById(R.id.reviewButton);
		reviewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		AdView adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		helper.close();
	}
	/**
	 * Marks one random row from the whole table as current (status 1), saves the chosen level and
	 * opens the Question screen; with an empty table no row is marked.
	 */
	public void start(String level) {
		cursor = db.rawQuery("select number from quiz order by random() limit 1", null);
		if (cursor.moveToNext()) {
			db.execSQL("update quiz set status = 1 where number = " + cursor.getInt(cursor.getColumnIndex("number")));
		}
		cursor.close();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("level", level);
		editor.commit();
		next();
	}
	/**
	 * Opens the Question screen and closes this menu.
	 */
	public void next() {
		Intent intent = new Intent(activity, Question.class);
		startActivity(intent);
		finish();
	}
}
