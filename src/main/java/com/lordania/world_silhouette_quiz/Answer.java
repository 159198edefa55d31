/*
 * Shows the result screen after one quiz question and moves the quiz run forward in the SQLite
 * quiz table. The current question is the row with status 1, and rows with status 2 were answered
 * correctly earlier in the run. A correct answer marks the current row 2 and promotes a random
 * status 0 row to 1, or marks the level cleared when none is left. A wrong answer resets every row
 * to 0. The screen shows a comment built from the entry's extra lines, a map and, above level c, a
 * second image, and offers Wikipedia, share, next and back actions.
 */
package com.lordania.world_silhouette_quiz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.net.URLEncoder;

public class Answer extends Activity {
	private Activity activity;
	/**
	 * Static handle that each activity's onCreate reassigns; the helper that opened it is closed
	 * in onDestroy.
	 */
	public static SQLiteDatabase db;
	private DatabaseHelper helper;
	private Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.answer);
		activity = this;
		SharedPreferences prefs = getSharedPreferences("data", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Resets the "list" and "rotate" entries in the shared "data" preferences every time a
		// result is shown.
		editor.putString("list", "");
		editor.putInt("rotate", 0);
		editor.commit();
		helper = new DatabaseHelper(activity);
		db = helper.getWritableDatabase();
		int sClear = prefs.getInt("sClear", 0);
		int aClear = prefs.getInt("aClear", 0);
		int bClear = prefs.getInt("bClear", 0);
		String level = prefs.getString("level", "c");
		String levelName;
		switch (level) {
		case "s":
			levelName = getString(R.string.level_s);
			break;
		case "a":
			levelName = getString(R.string.level_a);
			break;
		case "b":
			levelName = getString(R.string.level_b);
			break;
		default:
			levelName = getString(R.string.level_c);
			break;
		}
		TypedArray quizArray = getResources().obtainTypedArray(R.array.quiz);
		int quizCount = quizArray.length();
		// Counts the rows answered in this run (status 2) plus the current question (status 1), so
		// 4 earlier correct answers give 5.
		cursor = db.rawQuery("select _id from quiz where status > 0", null);
		int count = cursor.getCount();
		cursor.close();
		int number;
		// Falls back to entry 0 when no row is current.
		cursor = db.rawQuery("select number from quiz where status = 1 limit 1", null);
		if (cursor.moveToNext()) {
			number = cursor.getInt(cursor.getColumnIndex("number"));
		} else {
			number = 0;
		}
		cursor.close();
		// Entry fields used here: [0] is the image name suffix, [1] is the displayed country name,
		// and [2] onward are comment lines.
		final String[] quizItem = getResources().getStringArray(quizArray.getResourceId(number, -1));
		quizArray.recycle();
		TextView headerSubtitle = findViewById(R.id.headerSubtitle);
		headerSubtitle.setText(getString(R.string.title_format, levelName, count, quizCount));
		// Map ambiguous country names to their Wikipedia article titles
		String strCountry = quizItem[1];
		if (strCountry.equals("Georgia")) {strCountry += " (country)";}
		else if (strCountry.equals("Ireland")) {strCountry = "Republic of Ireland";}
		else if (strCountry.equals("ジョージア")) {strCountry += " (国)";}
		else if (strCountry.equals("モンゴル")) {strCountry += "国";}
		else if (strCountry.equals("タイ")) {strCountry += "王国";}
		else if (strCountry.equals("マリ")) {strCountry += "共和国";}
		else if (strCountry.equals("中国")) {strCountry = "中華人民共和国";}
		// Spaces become underscores before encoding, e.g. "Republic of Ireland" gives
		// "Republic_of_Ireland"; the result is empty only if encoding throws.
		final String wikiName = urlEncode(strCountry.replace(' ', '_'));
		String record_str;
		TextView correctAnswer = findViewById(R.id.correctAnswer);
		TextView comment = findViewById(R.id.Comment);
		Button linkButton = findViewById(R.id.linkButton);
		Button nextButton = findViewById(R.id.nextButton);
		Button backButton = findViewById(R.id.backButton);
		Button shareButtonCenter;
		Button shareButtonLeft;
		// Number of extra hint lines shown, based on current level or cleared levels
		int hint = 0;
		// The current level is tested before the cleared flags, so level "c" with aClear set still
		// gives 2, and any run at level "s" gives 3.
		if (level.equals("s") || sClear == 1) {
			hint = 3;
		} else if (level.equals("a") || aClear == 1) {
			hint = 2;
		} else if (level.equals("b") || bClear == 1) {
			hint = 1;
		}
		// Line order is 2, then 4, then 5 (hint 1 and up), then 6 (hint 2 and up), then 7 onward
		// (hint 3), with 3 always last; a newline is added only between non-empty parts.
		StringBuilder builder = new StringBuilder();
		if (quizItem.length > 2 && !quizItem[2].isEmpty()) {
			builder.append(quizItem[2].trim());
		}
		if (quizItem.length > 4 && !quizItem[4].isEmpty()) {
			if (builder.length() > 0) {builder.append("\n");}
			builder.append(quizItem[4].trim());
		}
		if (hint > 0 && quizItem.length > 5 && !quizItem[5].isEmpty()) {
			if (builder.length() > 0) {builder.append("\n");}
			builder.append(quizItem[5].trim());
		}
		if (hint > 1 && quizItem.length > 6 && !quizItem[6].isEmpty()) {
			if (builder.length() > 0) {builder.append("\n");}
			builder.append(quizItem[6].trim());
		}
		if (hint > 2) {
			for (int i = 7; i < quizItem.length; i++) {
				if (!quizItem[i].isEmpty()) {
					if (builder.length() > 0) {builder.append("\n");}
					builder.append(quizItem[i].trim());
				}
			}
		}
		if (quizItem.length > 3 && !quizItem[3].isEmpty()) {
			if (builder.length() > 0) {builder.append("\n");}
			builder.append(quizItem[3].trim());
		}
		if (builder.length() > 0) {
			comment.setText(builder.toString());
		} else {
			comment.setVisibility(View.GONE);
		}
		// With no link button the two references are swapped, so the view that stays visible and
		// gets the share listener is the left-positioned one.
		if (wikiName.length() > 0) {
			shareButtonCenter = findViewById(R.id.shareButtonCenter);
			shareButtonLeft = findViewById(R.id.shareButtonLeft);
		} else {
			linkButton.setVisibility(View.GONE);
			shareButtonCenter = findViewById(R.id.shareButtonLeft);
			shareButtonLeft = findViewById(R.id.shareButtonCenter);
		}
		shareButtonLeft.setVisibility(View.GONE);
		final SquareImageView mapImage = findViewById(R.id.mapImage);
		// Drawables are looked up by name, "m_" plus field 0; getIdentifier returns 0 when no such
		// drawable exists.
		mapImage.setImageResource(getResources().getIdentifier("m_" + quizItem[0], "drawable", getPackageName()));
		final SquareImageView image = findViewById(R.id.Image);
		if (level.equals("c")) {
			image.setVisibility(View.GONE);
		} else {
			image.setImageResource(getResources().getIdentifier("s_" + quizItem[0], "drawable", getPackageName()));
		}
		Intent intent = getIntent();
		boolean correct = (intent.getIntExtra("result", 0) == 1);
		if (correct) {
			int record = prefs.getInt(level + "Record", 0);
			// Picks a random question not yet asked in this run.
			cursor = db.rawQuery("select number from quiz where status = 0 order by random() limit 1", null);
			// No question left means the level is cleared: the clear flag is set, all rows go back
			// to 0, and the clear message replaces the next button.
			if (cursor.getCount() == 0) {
				editor.putInt(level + "Clear", 1);
				db.execSQL("update quiz set status = 0");
				nextButton.setVisibility(View.GONE);
				TextView clear = findViewById(R.id.Clear);
				clear.setText(getString(R.string.clear_format, levelName, quizCount));
				clear.setVisibility(View.VISIBLE);
			} else {
				if (cursor.moveToNext()) {
					// The current row is marked answered before the new one is promoted, so only
					// one row has status 1.
					db.execSQL("update quiz set status = 2 where status = 1");
					db.execSQL("update quiz set status = 1 where number = " + cursor.getInt(cursor.getColumnIndex("number")));
				}
				backButton.setVisibility(View.GONE);
			}
			cursor.close();
			// Count already includes the question just answered, so 4 earlier answers plus this
			// one store a record of 5.
			if (count > record) {
				editor.putInt(level + "Record", count);
			}
			editor.commit();
			record_str = getString(R.string.record_format, levelName, quizCount, count);
			TextView resultIncorrectText = findViewById(R.id.resultIncorrectText);
			TextView correctAnswerIs = findViewById(R.id.correctAnswerIs);
			resultIncorrectText.setVisibility(View.GONE);
			correctAnswerIs.setVisibility(View.GONE);
			correctAnswer.setVisibility(View.GONE);
		} else {
			// A wrong answer ends the run; the shared score is count - 1 because count included
			// the missed question, e.g. 5 gives 4.
			db.execSQL("update quiz set status = 0");
			record_str = getString(R.string.record_format, levelName, quizCount, count - 1);
			TextView resultCorrectText = findViewById(R.id.resultCorrectText);
			resultCorrectText.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			correctAnswer.setText(quizItem[1]);
		}
		linkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Uri uri = Uri.parse(getString(R.string.wikipedia_format, wikiName));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, Question.class);
				startActivity(intent);
				finish();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, Menu.class);
				startActivity(intent);
				finish();
			}
		});
		// Shares the score line followed by the app's share text; any exception while building or
		// launching the chooser is caught and ignored.
		shareButtonCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, record_str + " \n" + getString(R.string.share_format, getString(R.string.app_name), getString(R.string.app_url)));
					startActivity(Intent.createChooser(intent, getString(R.string.share)));
				} catch (Exception e) {
				}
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
	 * Form-encodes as UTF-8, then rewrites "*", "-" and "+" as percent escapes, so "Guinea-Bissau"
	 * becomes "Guinea%2dBissau"; returns "" if encoding throws.
	 */
	public String urlEncode(String text) {
		String result = "";
		try {
			result = URLEncoder.encode(text, "UTF-8").replace("*", "%2a").replace("-", "%2d").replace("+", "%20");
		} catch (Exception e) {
		}
		return result;
	}
}
