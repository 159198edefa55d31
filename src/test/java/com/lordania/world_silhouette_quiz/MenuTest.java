/*
 * Checks the launcher screen. It covers how launching fills the quiz table and lines it up with
 * the question list, shows each level's record, resumes a current question, starts a level, and
 * handles share, review and suspend. The table and preferences persist from one launch to the next
 * within a test, which the resync and resume checks rely on.
 */
package com.lordania.world_silhouette_quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

public class MenuTest extends QuizTest {
  @Test
  public void launchFillsAndResyncsTheTableAndShowsTheRecords() throws Exception {
    // A record of 7 gives 7/13, which is 53.8 percent and is shown as 53%. With only A and B
    // cleared, the S menu stays hidden.
    prefs().edit().putInt("cRecord", 7).putInt("aClear", 1).putInt("bClear", 1).commit();
    Activity menu = launch();
    assertEquals("0000000000000", statuses());
    assertEquals("Record 7/13 53%", text(menu, R.id.cText));
    assertEquals("Record 0/13 0%", text(menu, R.id.aText));
    assertEquals(View.GONE, menu.findViewById(R.id.sMenu).getVisibility());

    // Row 3 keeps its 2, deleted row 5 must come back as 0, and rows 20 and 21 must be dropped,
    // which leaves 13 digits.
    db().execSQL("update quiz set status = 2 where number = 3");
    db().execSQL("delete from quiz where number = 5");
    db().execSQL("insert into quiz (number, status) values (20, 2), (21, 0)");
    launch();
    assertEquals("0002000000000", statuses());
  }

  /**
   * The empty separator joins one status digit per row in number order.
   */
  private static String statuses() {
    return db().compileStatement("select group_concat(status, '') from (select status from quiz order by number)")
        .simpleQueryForString();
  }

  @Test
  public void aQuestionInProgressResumesOnLaunch() throws Exception {
    launch();
    ask("georgia");
    // With a current row, launching finishes the menu and starts the question screen for that row.
    Activity menu = launch();
    assertTrue(menu.isFinishing());
    Question question = (Question) next(menu);
    assertEquals(R.drawable.m_georgia, shadowOf(((SquareImageView) question.findViewById(R.id.Image)).getDrawable()).getCreatedFromResId());
  }

  @Test
  public void eachLevelButtonMarksOneQuestionAndOpensIt() throws Exception {
    for (String level : new String[] {"c", "b", "a", "s"}) {
      start(level);
      assertEquals(1, rows("status = 1"));
      assertEquals(0, rows("status = 2"));
      assertEquals(level, prefs().getString("level", null));
    }
  }

  @Test
  public void menuSharesReviewsAndSuspends() throws Exception {
    Activity menu = launch();
    menu.findViewById(R.id.shareButton).performClick();
    assertEquals("World Silhouette Quiz market://details?id=com.lordania.world_silhouette_quiz", shared(menu));
    menu.findViewById(R.id.reviewButton).performClick();
    assertEquals("market://details?id=com.lordania.world_silhouette_quiz", shadowOf(menu).getNextStartedActivity().getDataString());
    menu.findViewById(R.id.suspendButton).performClick();
    assertTrue(menu.isFinishing());
  }
}
