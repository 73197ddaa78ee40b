/*
 * A draggable image button that the user drags by touch, keeping its position as translation
 * rather than layout. During a drag, the listener's willMove receives the proposed center, and
 * onPointMoved is called once the move is applied. moveBy shifts the button from code and reports
 * only through onPointMoved.
 */
package com.tornelix.shift.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.tornelix.shift.R;

public class FilterPointButton extends ImageButton {

  private OnPointMovementListener listener;
  /**
   * These four fields snapshot the finger and the translation at ACTION_DOWN, so each move is
   * measured from the gesture's start.
   */
  float downTranslationX;
  float downTranslationY;
  float downX;
  float downY;

  public FilterPointButton(Context context) {
    this(context, null);
  }

  public FilterPointButton(Context context, AttributeSet attrs) {
    super(context, attrs);

    setImageResource(R.drawable.spot_controller);
    setBackgroundResource(android.R.color.transparent);

    int padding = context.getResources().getDimensionPixelSize(R.dimen.filter_button_padding);
    setPadding(padding, padding, padding, padding);
  }

  public OnPointMovementListener getOnPointMovementListener() {
    return listener;
  }

  public void setOnPointMovementListener(OnPointMovementListener listener) {
    this.listener = listener;
  }

  public PointF getPosition() {
    // Gives the center measured from the layout origin with integer half sizes. A width of 40 and
    // translationX of 100 give x = 120.
    return new PointF(getTranslationX() + getWidth() / 2, getTranslationY() + getHeight() / 2);
  }

  public void moveBy(int x, int y) {
    setTranslationX(getTranslationX() + x);
    setTranslationY(getTranslationY() + y);

    if (listener != null) {
      listener.onPointMoved(this);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Raw screen coordinates are used so the delta is not skewed by the button moving under the
    // finger.
    float x = event.getRawX(), y = event.getRawY();

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downX = x;
        downY = y;
        downTranslationX = getTranslationX();
        downTranslationY = getTranslationY();
        break;
      case MotionEvent.ACTION_MOVE:
        float deltaX = x - downX;
        float deltaY = y - downY;

        // For example, a down at (200,300) with translation (10,0), a move to (230,310) and a 50px
        // size give a new center of (65,35).
        PointF newCenter = new PointF(downTranslationX + deltaX + getWidth() / 2, downTranslationY + deltaY + getHeight() / 2);
        if (listener != null) {
          // The translation below reads newCenter after this call, so a listener can change the
          // point to clamp or redirect the move.
          listener.willMove(this, newCenter);
        }

        setTranslationX(newCenter.x - getWidth() / 2);
        setTranslationY(newCenter.y - getHeight() / 2);

        if (listener != null) {
          listener.onPointMoved(this);
        }
        break;
    }

    // Returning true claims the whole gesture so MOVE events keep arriving.
    return true;
  }

  public interface OnPointMovementListener {

    public void willMove(FilterPointButton button, PointF point);

    public void onPointMoved(FilterPointButton button);

  }
}
