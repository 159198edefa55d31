/*
 * Drives the answer screen through the QuizTest helpers. Each test sets up a run with start or
 * ask, submits a choice on the question screen, and checks the answer screen's views against the
 * quiz table's status column and the "data" preferences. In that table, status 1 marks the current
 * question and 2 one already answered in the run. A right answer therefore moves the 1 to another
 * row, while a wrong answer or a cleared level leaves no row above 0.
 */
package com.lordania.world_silhouette_quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AnswerTest extends QuizTest {
  private static int visibility(Activity activity, int id) {
    return activity.findViewById(id).getVisibility();
  }

  @Test
  public void rightAnswerMovesOnAndTheRecordNeverFalls() throws Exception {
    Question question = start("c");
    // Saved before submitting, so the later checks can show that the current row moved and that
    // the old row became 2.
    int first = current();
    Answer answer = (Answer) submit(question, item(first)[1]);
    assertNotEquals(first, current());
    assertEquals(1, rows("status = 1"));
    assertEquals(1, rows("status = 2 and number = ?", String.valueOf(first)));
    assertEquals(1, prefs().getInt("cRecord", 0));
    assertEquals(View.VISIBLE, visibility(answer, R.id.resultCorrectText));
    assertEquals(View.GONE, visibility(answer, R.id.resultIncorrectText));
    assertEquals(View.GONE, visibility(answer, R.id.backButton));

    // A second right answer gives a run of 2, which is below the stored 5, so the record must stay
    // at 5 rather than be overwritten.
    prefs().edit().putInt("cRecord", 5).commit();
    answer.findViewById(R.id.nextButton).performClick();
    // The next button started a new question screen, and next opens it with the intent that was
    // sent.
    question = (Question) next(answer);
    submit(question, item(current())[1]);
    assertEquals(5, prefs().getInt("cRecord", 0));
  }

  @Test
  public void wrongAnswerEndsTheRunAndShowsTheAnswer() throws Exception {
    Question question = start("a");
    // This first right answer makes the record 1, which is the number the share text later
    // reports.
    Answer answer = (Answer) submit(question, item(current())[1]);
    answer.findViewById(R.id.nextButton).performClick();
    question = (Question) next(answer);
    // Read before the wrong answer, because afterwards no row is current and current() returns -1.
    String right = item(current())[1];
    answer = (Answer) submit(question, wrongChoice(question));
    assertEquals(0, rows("status > 0"));
    assertEquals(right, text(answer, R.id.correctAnswer));
    assertEquals(View.GONE, visibility(answer, R.id.resultCorrectText));
    assertEquals(View.GONE, visibility(answer, R.id.nextButton));

    answer.findViewById(R.id.shareButtonCenter).performClick();
    // The level letter is upper-cased and the record is given out of the 13 questions in a level.
    assertEquals("Level A record: 1 of 13 \nWorld Silhouette Quiz market://details?id=com.lordania.world_silhouette_quiz", shared(answer));
    answer.findViewById(R.id.backButton).performClick();
    assertTrue(next(answer) instanceof Menu);
  }

  @Test
  public void clearingLevelsCBAndAOpensLevelS() throws Exception {
    Activity menu = null;
    for (String level : new String[] {"c", "b", "a"}) {
      Question question = start(level);
      // Marks every other row as answered, so one right answer completes all 13 and clears the
      // level.
      db().execSQL("update quiz set status = 2 where status = 0");
      Answer answer = (Answer) submit(question, item(current())[1]);
      assertEquals("Level " + level.toUpperCase() + " cleared: all 13 countries named!", text(answer, R.id.Clear));
      assertEquals(View.VISIBLE, visibility(answer, R.id.Clear));
      assertEquals(View.GONE, visibility(answer, R.id.nextButton));
      assertEquals(1, prefs().getInt(level + "Clear", 0));
      assertEquals(13, prefs().getInt(level + "Record", 0));
      assertEquals(0, rows("status > 0"));
      answer.findViewById(R.id.backButton).performClick();
      // Kept from the last pass, which follows clearing A, so that S is checked only after C, B
      // and A are all cleared.
      menu = next(answer);
    }
    assertEquals(View.VISIBLE, visibility(menu, R.id.sMenu));
  }

  @Test
  public void commentShowsTheHintsThatTheLevelOrAClearedLevelAllows() throws Exception {
    String[] levels = {"c", "b", "a", "s", "c"};
    // Positions of the hint lines in a quiz item, taken in order.
    int[] lines = {2, 4, 5, 6, 7};
    for (int hints = 0; hints < levels.length; hints++) {
      // The fifth pass is level C again, but with S cleared, so it must show as many hints as S
      // does.
      if (hints == 4) prefs().edit().putInt("sClear", 1).commit();
      Question question = start(levels[hints]);
      String[] item = item(current());
      List<String> expected = new ArrayList<>();
      // Hint counts are 2 for C, 3 for B, 4 for A and 5 for S and for the last C pass, so C reads
      // item[2] and item[4], and S reads item[2], item[4], item[5], item[6] and item[7].
      for (int i = 0; i < 2 + Math.min(hints, 3); i++) expected.add(item[lines[i]]);
      expected.add(item[3]);
      assertEquals(String.join("\n", expected), text(submit(question, item[1]), R.id.Comment));
    }
  }

  @Test
  public void linkOpensTheArticleUnderItsEncodedName() throws Exception {
    launch();
    // Each pair holds a question key and its article title as it must appear in the link, for
    // example with parentheses as %28 and %29.
    String[][] articles = {{"georgia", "Georgia_%28country%29"}, {"ireland", "Republic_of_Ireland"}, {"congo", "Republic_of_the_Congo"}};
    Answer answer = null;
    for (String[] article : articles) {
      ask(article[0]);
      // Opened straight from a bare intent, so the link depends only on the current row that ask
      // set.
      answer = (Answer) open(new Intent(app(), Answer.class));
      answer.findViewById(R.id.linkButton).performClick();
      assertEquals("https://en.wikipedia.org/wiki/" + article[1], shadowOf(answer).getNextStartedActivity().getDataString());
    }
    // Trace: * becomes %2a, - becomes %2d, the space becomes %20 and + becomes %2B.
    assertEquals("a%2ab%2dc%20d%2B", answer.urlEncode("a*b-c d+"));
  }
}
