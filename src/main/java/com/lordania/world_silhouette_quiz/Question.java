/*
 * Shows one silhouette question from the quiz database and starts Answer with the player's result.
 * onCreate reads the stored level code, takes the first row with status 1 as the question, and
 * loads that entry's image as an m_ or s_ drawable or a rotated bitmap. It then builds the choice
 * list from the saved "list" preference or from random other rows, saving the new list so a
 * recreated screen reuses it. The static db is opened here, and onDestroy closes its helper.
 */
package com.lordania.world_silhouette_quiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Question extends Activity {

  private Activity activity;
  private DatabaseHelper helper;
  private Cursor cursor;
  public static SQLiteDatabase db;
  private String answer, level;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.question);
    activity = this;

    final SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
    final SharedPreferences.Editor editor = sp.edit();
    helper = new DatabaseHelper(activity);
    db = helper.getWritableDatabase();

    // Level codes are "s", "a" and "b", and anything else counts as "c". The local is overwritten
    // with a display label while the field keeps the code for the checks below.
    String level = sp.getString("level", "c");
    this.level = level;

    switch (level) {
      case "s":
        level = getString(R.string.level_s);
        break;
      case "a":
        level = getString(R.string.level_a);
        break;
      case "b":
        level = getString(R.string.level_b);
        break;
      default:
        level = getString(R.string.level_c);
        break;
    }

    TypedArray array = getResources().obtainTypedArray(R.array.quiz);

    int all = array.length();


    // Rows with positive status are counted for the header progress, shown next to the total
    // number of entries in the quiz resource array.
    cursor = db.rawQuery("select _id from quiz where status > 0", null);
    int count = cursor.getCount();
    cursor.close();

    int number = 0;
    // If no row has status 1, number stays 0 and the first array entry is used.
    cursor = db.rawQuery("select number from quiz where status = 1 limit 1", null);
    if (cursor.moveToNext()) number = cursor.getInt(cursor.getColumnIndex("number"));
    cursor.close();

    // Each quiz entry is a string array: index 0 is the drawable key and the exclusion key, and
    // index 1 is the answer text shown on a button.
    String[] items = getResources().getStringArray(array.getResourceId(number, -1));
    answer = items[1];

    ((TextView) findViewById(R.id.headerSubtitle)).setText(getString(R.string.title_format, level, count, all));

    SquareImageView image = findViewById(R.id.Image);
    if (this.level.equals("c")) {
      int res = getResources().getIdentifier("m_" + items[0], "drawable", getPackageName());
      image.setImageResource(res);
    } else if (this.level.equals("b")) {
      int res = getResources().getIdentifier("s_" + items[0], "drawable", getPackageName());
      image.setImageResource(res);
    } else {
      // Every level other than "c" and "b" rotates the image. A stored 0 means no angle has been
      // chosen yet, so one is drawn and committed, and the same question reopens with the same
      // angle.
      int rotate = sp.getInt("rotate", 0);
      if (rotate == 0) {
        // nextInt(270) gives 0..269, so the angle is 45..314 degrees and always at least 45
        // degrees from upright in either direction.
        rotate = new Random().nextInt(270) + 45;
        editor.putInt("rotate", rotate);
        editor.commit();
      }

      int res = getResources().getIdentifier("s_" + items[0], "drawable", getPackageName());
      Bitmap bmp = BitmapFactory.decodeResource(getResources(), res);
      int width = bmp.getWidth();
      int height = bmp.getHeight();
      Matrix matrix = new Matrix();
      matrix.setRotate(rotate, width / 2, height / 2);

      image.setImageBitmap(Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true));
    }

    final RadioGroup answerChoices = findViewById(R.id.Choices);
    RadioButton radio = null;

    List<String> list = new ArrayList<>();
    final String savedChoices = sp.getString("list", "");
    // The saved value is the comma-joined answer texts with the answer first, and split restores
    // them in that order.
    if (savedChoices.length() > 0) {
      String[] choices = savedChoices.split(",");
      for (String choice : choices) {
        list.add(choice);
      }
    } else {
      // target is the number of wrong choices: 3 gives four buttons, while "s" uses 11 for twelve,
      // matching Select1..Select12.
      int target = 3;
      if (this.level.equals("s")) target = 11;

      StringBuilder buffer = new StringBuilder();
      buffer.append(answer);
      list.add(answer);

      // Country that must not appear as a wrong choice next to the answer
      String country = items[0];
      // Only these three keys map to a counterpart that is kept out of the choices; the rest map
      // to an empty string.
      switch (country) {
        case "china":
          country = "taiwan";
          break;
        case "taiwan":
          country = "china";
          break;
        case "democratic_republic_of_the_congo":
          country = "congo";
          break;
        default:
          country = "";
          break;
      }

      // One row beyond target is fetched so that skipping an excluded country can still fill the
      // list. For example, target 3 fetches 4 rows and stops once the answer plus 3 others are in.
      cursor = db.rawQuery("select number from quiz where number != " + number + " order by random() limit " + (target + 1), null);
      boolean hasNext = cursor.moveToFirst();
      while (hasNext) {
        int value = cursor.getInt(cursor.getColumnIndex("number"));
        items = getResources().getStringArray(array.getResourceId(value, -1));
        if (!items[0].equals(country)) {
          buffer.append(",");
          buffer.append(items[1]);
          list.add(items[1]);

          if (list.size() > target) break;
        }

        hasNext = cursor.moveToNext();
      }
      cursor.close();

      editor.putString("list", buffer.toString());
      editor.commit();
    }
    array.recycle();

    // The order is shuffled on every creation, so the saved list fixes the choices but not their
    // button positions.
    Collections.shuffle(list);

    int size = list.size();
    // Buttons at positions past the list size keep their layout visibility.
    for (int i = 0; i < size; i++) {
      switch (i) {
        case 0:
          radio = findViewById(R.id.Select1);
          break;
        case 1:
          radio = findViewById(R.id.Select2);
          break;
        case 2:
          radio = findViewById(R.id.Select3);
          break;
        case 3:
          radio = findViewById(R.id.Select4);
          break;
        case 4:
          radio = findViewById(R.id.Select5);
          break;
        case 5:
          radio = findViewById(R.id.Select6);
          break;
        case 6:
          radio = findViewById(R.id.Select7);
          break;
        case 7:
          radio = findViewById(R.id.Select8);
          break;
        case 8:
          radio = findViewById(R.id.Select9);
          break;
        case 9:
          radio = findViewById(R.id.Select10);
          break;
        case 10:
          radio = findViewById(R.id.Select11);
          break;
        case 11:
          radio = findViewById(R.id.Select12);
          break;
      }

      radio.setText(list.get(i));
      radio.setVisibility(View.VISIBLE);
    }

    Button answerButton = findViewById(R.id.answerButton);
    answerButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {

        int radioId = answerChoices.getCheckedRadioButtonId();
        // With no selection, a toast is shown and the screen stays.
        if (radioId != View.NO_ID) {
          RadioButton radio = findViewById(radioId);
          String selectedAnswer = radio.getText().toString();

          Intent intent = new Intent(activity, Answer.class);

          // The result extra is 1 for a correct pick and 0 otherwise. finish removes this screen,
          // so Back does not return to the answered question.
          if (selectedAnswer.equals(answer)) intent.putExtra("result", 1);
          else intent.putExtra("result", 0);

          startActivity(intent);
          finish();
        } else {
          Toast.makeText(activity, getString(R.string.error_unselected), Toast.LENGTH_SHORT).show();
        }
      }
    });

    Button suspendButton = findViewById(R.id.suspendButton);
    suspendButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        // Finishing leaves the "list" and "rotate" preferences in place, so the same choices and
        // angle come back next time.
        finish();
      }
    });

    AdView adView = findViewById(R.id.adView);
    // The emulator is registered as a test device for this ad request.
    AdRequest request = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
    adView.loadAd(request);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Closing the helper also closes the database that the static db field points to.
    helper.close();
  }
}
