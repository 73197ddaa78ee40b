package com.tornelix.shift.fragment;

import android.view.MotionEvent;
import android.view.View;

final class EditFragmentTouchListener4 implements View.OnTouchListener {
  private final EditFragment fragment;

  private EditFragmentTouchListener4(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static View.OnTouchListener obtain(EditFragment fragment) {
    return new EditFragmentTouchListener4(fragment);
  }

  public static View.OnTouchListener lambdaFactory$(EditFragment fragment) {
    return EditFragmentTouchListener4.obtain(fragment);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Returns the accessor's answer unchanged. For View.OnTouchListener, true marks the touch as
    // consumed, so the view's own handling is skipped.
    return EditFragment._access$lambda$3(this.fragment, v, event);
  }
}
