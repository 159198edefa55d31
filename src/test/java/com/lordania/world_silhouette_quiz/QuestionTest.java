/*
 * Checks the question screen: the header, the image drawn for each level, the rotation at level A,
 * the choices, the submit button and its result extra, and suspending mid-question. It also checks
 * SquareImageView's measuring. Images are compared by the resource id that Robolectric records for
 * a drawable, with names built from the item's key.
 */
package com.lordania.world_silhouette_quiz;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class QuestionTest extends QuizTest {
  /**
   * getIdentifier returns 0 when no drawable has the name.
   */
  private static int drawable(String name) {
    return app().getResources().getIdentifier(name, "drawable", app().getPackageName());
  }

  @Test
  public void headerAndImageFollowTheLevel() throws Exception {
    Question question = start("c");
    assertEquals("Level C 1/13", text(question, R.id.headerSubtitle));
    SquareImageView image = question.findViewById(R.id.Image);
    // Level C draws the "m_" image of the key, while level B below draws the "s_" silhouette.
    assertEquals(drawable("m_" + item(current())[0]), shadowOf(image.getDrawable()).getCreatedFromResId());

    image = start("b").findViewById(R.id.Image);
    assertEquals(drawable("s_" + item(current())[0]), shadowOf(image.getDrawable()).getCreatedFromResId());

    question = start("a");
    int rotate = prefs().getInt("rotate", 0);
    // The stored angle must lie from 45 up to, but not including, 315 degrees.
    assertTrue(rotate >= 45 && rotate < 315);
    Bitmap shown = ((BitmapDrawable) ((SquareImageView) question.findViewById(R.id.Image)).getDrawable()).getBitmap();
    Bitmap silhouette = shadowOf(shown).getCreatedFromBitmap();
    assertEquals(drawable("s_" + item(current())[0]), shadowOf(silhouette).getCreatedFromResId());
    Matrix rotation = new Matrix();
    // The shown bitmap must come from the silhouette turned about its centre, using integer halves
    // of its size.
    rotation.setRotate(rotate, silhouette.getWidth() / 2, silhouette.getHeight() / 2);
    assertEquals(rotation, shadowOf(shown).getCreatedFromMatrix());

    // Recreating the screen from the same intent must keep the stored angle, and a submitted
    // answer resets it to 0.
    open(question.getIntent());
    assertEquals(rotate, prefs().getInt("rotate", 0));
    submit(question, wrongChoice(question));
    assertEquals(0, prefs().getInt("rotate", 0));
  }

  @Test
  public void choicesHoldTheAnswerAndKeepNeighboursApart() throws Exception {
    Question question = start("c");
    List<String> choices = choices(question);
    assertEquals(4, choices.size());
    assertTrue(choices.contains(item(current())[1]));
    // Compared as sets, since reopening may reorder the same choices.
    assertEquals(new HashSet<>(choices), new HashSet<>(choices((Question) open(question.getIntent()))));

    question = start("s");
    // Each pair holds a question key and a name that must not appear among that question's
    // choices.
    String[][] apart = {{"china", "Taiwan"}, {"taiwan", "China"}, {"democratic_republic_of_the_congo", "Republic of the Congo"}};
    for (String[] pair : apart) {
      ask(pair[0]);
      // Empties the stored list as start does, so the reopened screen draws new choices for the
      // question that ask set.
      prefs().edit().putString("list", "").commit();
      choices = choices((Question) open(question.getIntent()));
      assertEquals(12, choices.size());
      assertFalse(choices.contains(pair[1]));
    }
  }

  @Test
  public void submitOpensTheResultOrAsksForAChoice() throws Exception {
    Question question = start("c");
    question.findViewById(R.id.answerButton).performClick();
    assertEquals("Choose an answer first.", ShadowToast.getTextOfLatestToast());
    assertFalse(question.isFinishing());
    assertNull(shadowOf(question).getNextStartedActivity());

    Answer answer = (Answer) submit(question, item(current())[1]);
    // The result extra is 1 for a right answer and 0 for a wrong one.
    assertEquals(1, answer.getIntent().getIntExtra("result", -1));
    answer.findViewById(R.id.nextButton).performClick();
    question = (Question) next(answer);
    assertEquals(0, submit(question, wrongChoice(question)).getIntent().getIntExtra("result", -1));
  }

  @Test
  public void suspendKeepsTheQuestionForTheNextLaunch() throws Exception {
    Question question = start("b");
    int number = current();
    question.findViewById(R.id.suspendButton).performClick();
    assertTrue(question.isFinishing());
    question = (Question) next(launch());
    assertEquals(number, current());
    // The resumed question still counts as the first of its level.
    assertEquals("Level B 1/13", text(question, R.id.headerSubtitle));
  }

  @Test
  public void squareImageViewTakesTheSmallerSide() {
    SquareImageView view = new SquareImageView(app());
    // Trace: 200 by 100 measures as 100 by 100, and 80 by 300 measures as 80 by 80.
    view.measure(makeMeasureSpec(200, EXACTLY), makeMeasureSpec(100, EXACTLY));
    assertEquals(100, view.getMeasuredWidth());
    assertEquals(100, view.getMeasuredHeight());
    view.measure(makeMeasureSpec(80, EXACTLY), makeMeasureSpec(300, EXACTLY));
    assertEquals(80, view.getMeasuredWidth());
    assertEquals(80, view.getMeasuredHeight());
  }
}
