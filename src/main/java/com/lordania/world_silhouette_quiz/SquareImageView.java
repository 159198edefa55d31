/*
 * An image view that stays square: after the normal measure pass it uses the smaller of the
 * measured width and height for both sides, so 300x200 becomes 200x200. Question shows the
 * silhouette in it.
 */
package com.lordania.world_silhouette_quiz;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquareImageView extends AppCompatImageView {

  public SquareImageView(Context context) {
    super(context);
  }

  public SquareImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int width = getMeasuredWidth();
    int height = getMeasuredHeight();

    if (width > height) setMeasuredDimension(height, height);
    else setMeasuredDimension(width, width);
  }
}
