// Replacement of the outside multitouch library's long-press detector (not served), written from
// EditFragment's calls: a press held for the system long-press timeout without moving past the
// touch slop begins a long press, which ends when the finger lifts or the touch is cancelled.
package com.almeros.android.multitouch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class LongPressGestureDetector {

  public interface OnLongPressGestureListener {
    void onLongPressBegin(LongPressGestureDetector detector);

    void onLongPressEnd(LongPressGestureDetector detector);
  }

  private final OnLongPressGestureListener listener;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final int touchSlop;
  private final Runnable begin = new Runnable() {
    @Override public void run() {
      inProgress = true;
      listener.onLongPressBegin(LongPressGestureDetector.this);
    }
  };
  private boolean inProgress;
  private float downX;
  private float downY;

  public LongPressGestureDetector(Context context, OnLongPressGestureListener listener) {
    this.listener = listener;
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downX = event.getX();
        downY = event.getY();
        handler.removeCallbacks(begin);
        handler.postDelayed(begin, ViewConfiguration.getLongPressTimeout());
        break;
      case MotionEvent.ACTION_MOVE:
        if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
          handler.removeCallbacks(begin);
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        handler.removeCallbacks(begin);
        if (inProgress) {
          inProgress = false;
          listener.onLongPressEnd(this);
        }
        break;
    }
    return inProgress;
  }
}
