// Replacement of the outside multitouch library's rotate detector (not served), written from
// EditFragment's calls: while two pointers are down, each move reports the turn of the line between
// them since the previous event (previous angle minus current, in screen degrees) about their
// midpoint.
package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector {

  public interface OnRotateGestureListener {
    boolean onRotate(RotateGestureDetector detector);

    boolean onRotateBegin(RotateGestureDetector detector);

    void onRotateEnd(RotateGestureDetector detector);
  }

  public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
    public boolean onRotate(RotateGestureDetector detector) {
      return false;
    }

    public boolean onRotateBegin(RotateGestureDetector detector) {
      return true;
    }

    public void onRotateEnd(RotateGestureDetector detector) {}
  }

  private final OnRotateGestureListener listener;
  private boolean inProgress;
  private float previousAngle;
  private float currentAngle;
  private float focusX;
  private float focusY;

  public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
    this.listener = listener;
  }

  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_POINTER_DOWN:
        if (event.getPointerCount() == 2) {
          measure(event);
          previousAngle = currentAngle;
          inProgress = listener.onRotateBegin(this);
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (inProgress && event.getPointerCount() >= 2) {
          measure(event);
          listener.onRotate(this);
          previousAngle = currentAngle;
        }
        break;
      case MotionEvent.ACTION_POINTER_UP:
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (inProgress) {
          inProgress = false;
          listener.onRotateEnd(this);
        }
        break;
    }
    return true;
  }

  private void measure(MotionEvent event) {
    float x0 = event.getX(0), y0 = event.getY(0);
    float x1 = event.getX(1), y1 = event.getY(1);
    currentAngle = (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    focusX = (x0 + x1) / 2;
    focusY = (y0 + y1) / 2;
  }

  public float getRotationDegreesDelta() {
    float delta = previousAngle - currentAngle;
    // The shorter way round, so crossing the atan2 seam is not read as a whole turn.
    if (delta > 180) delta -= 360;
    if (delta < -180) delta += 360;
    return delta;
  }

  public float getFocusX() {
    return focusX;
  }

  public float getFocusY() {
    return focusY;
  }
}
