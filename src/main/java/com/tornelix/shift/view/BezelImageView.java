/*
 * Draws a thumbnail and, while the view is activated, strokes a rectangle around its edge using a
 * paint that is configured once in the constructor. onDraw paints the image first, so the frame
 * sits on top of it.
 */
package com.tornelix.shift.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tornelix.shift.R;

/**
 * Favourite thumbnail. While activated (the selected favourite) it draws an accent frame over the
 * image.
 */
public class BezelImageView extends ImageView {

  private final Paint framePaint = new Paint();

  public BezelImageView(Context context) {
    this(context, null);
  }

  public BezelImageView(Context context, AttributeSet attrs) {
    super(context, attrs);

    framePaint.setStyle(Paint.Style.STROKE);
    framePaint.setColor(context.getResources().getColor(R.color.accent));
    // The stroke is 3 density-independent pixels wide, so it is 6 px at density 2.
    framePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (isActivated()) {
      // A stroke is centred on its path, so insetting by half its width keeps the whole frame
      // inside the view's bounds.
      float inset = framePaint.getStrokeWidth() / 2;
      canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, framePaint);
    }
  }
}
