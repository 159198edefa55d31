package com.lordania.world_silhouette_quiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the screen tests share: the app's own launch, its intents, its table and preferences. */
@RunWith(RobolectricTestRunner.class)
public abstract class QuizTest {
  static Context app() {
    return RuntimeEnvironment.getApplication();
  }

  /** Opens what the launcher opens: the activity that the manifest's launcher intent resolves to. */
  static Activity launch() throws Exception {
    return open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
  }

  static Activity open(Intent intent) throws Exception {
    Class<?> type = Class.forName(intent.getComponent().getClassName());
    return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
  }

  /** Opens the screen that the given one started last, with the intent it sent. */
  static Activity next(Activity from) throws Exception {
    return open(shadowOf(from).getNextStartedActivity());
  }

  static SharedPreferences prefs() {
    return app().getSharedPreferences("data", Context.MODE_PRIVATE);
  }

  static SQLiteDatabase db() {
    return new DatabaseHelper(app()).getWritableDatabase();
  }

  static long rows(String where, String... values) {
    return DatabaseUtils.queryNumEntries(db(), "quiz", where, values);
  }

  /** Makes the question with the given key the only current one. */
  static void ask(String key) {
    TypedArray quiz = app().getResources().obtainTypedArray(R.array.quiz);
    for (int i = 0; i < quiz.length(); i++) {
      if (item(i)[0].equals(key)) db().execSQL("update quiz set status = (number = ?)", new Object[] {i});
    }
  }

  /** The number of the current question, -1 when none is. */
  static int current() {
    Cursor cursor = db().rawQuery("select number from quiz where status = 1", null);
    return cursor.moveToNext() ? cursor.getInt(0) : -1;
  }

  static String[] item(int number) {
    TypedArray quiz = app().getResources().obtainTypedArray(R.array.quiz);
    return app().getResources().getStringArray(quiz.getResourceId(number, -1));
  }

  static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** Starts a new run of the level from the menu, as after a shown result. */
  static Question start(String level) throws Exception {
    db().execSQL("update quiz set status = 0");
    prefs().edit().putString("list", "").commit();
    Activity menu = launch();
    menu.findViewById(app().getResources().getIdentifier(level + "Button", "id", app().getPackageName())).performClick();
    return (Question) next(menu);
  }

  static List<String> choices(Question question) {
    List<String> choices = new ArrayList<>();
    RadioGroup group = question.findViewById(R.id.Choices);
    for (int i = 0; i < group.getChildCount(); i++) {
      TextView radio = (TextView) group.getChildAt(i);
      if (radio.getVisibility() == View.VISIBLE) choices.add(radio.getText().toString());
    }
    return choices;
  }

  static String wrongChoice(Question question) {
    String answer = item(current())[1];
    for (String choice : choices(question)) if (!choice.equals(answer)) return choice;
    return null;
  }

  /** The text that the screen handed to the share chooser. */
  static String shared(Activity activity) {
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
  }

  /** Checks the choice with the given text and submits it. */
  static Activity submit(Question question, String choice) throws Exception {
    RadioGroup group = question.findViewById(R.id.Choices);
    for (int i = 0; i < group.getChildCount(); i++) {
      TextView radio = (TextView) group.getChildAt(i);
      if (radio.getText().toString().equals(choice)) radio.performClick();
    }
    question.findViewById(R.id.answerButton).performClick();
    return next(question);
  }
}
