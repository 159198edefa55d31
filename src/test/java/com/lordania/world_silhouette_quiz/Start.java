package com.lordania.world_silhouette_quiz;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app as Android would, under Robolectric: the launcher intent of the manifest opens
 * its activity, and the texts that it shows are printed. Run by the README's start command.
 */
public class Start extends QuizTest {
  @Test
  public void start() throws Exception {
    Activity activity = launch();
    System.out.println(activity.getLocalClassName() + ":");
    print(activity.getWindow().getDecorView());
  }

  private static void print(View view) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView) System.out.println("[" + ((TextView) view).getText() + "]");
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
  }
}
