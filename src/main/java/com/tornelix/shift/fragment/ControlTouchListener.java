/*
 * Touch listener holding one fragment; every touch hands the view and event to
 * EditFragment.onControlTouch and returns its answer as whether the touch was consumed.
 */
package com.tornelix.shift.fragment;

import android.view.MotionEvent;
import android.view.View;

final class ControlTouchListener implements View.OnTouchListener {
  private final EditFragment fragment;

  private ControlTouchListener(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static View.OnTouchListener obtain(EditFragment fragment) {
    return new ControlTouchListener(fragment);
  }

  /**
   * Each call builds a new listener.
   */
  public static View.OnTouchListener create(EditFragment fragment) {
    return ControlTouchListener.obtain(fragment);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return EditFragment.onControlTouch(this.fragment, v, event);
  }
}
