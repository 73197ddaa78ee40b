package com.tornelix.shift.fragment;

import android.view.MotionEvent;
import android.view.View;

final class EditFragmentTouchListener2 implements View.OnTouchListener {
  private final EditFragment fragment;

  private EditFragmentTouchListener2(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static View.OnTouchListener obtain(EditFragment fragment) {
    return new EditFragmentTouchListener2(fragment);
  }

  public static View.OnTouchListener lambdaFactory$(EditFragment fragment) {
    return EditFragmentTouchListener2.obtain(fragment);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // The accessor's result is returned as is. For View.OnTouchListener, true consumes the event
    // and false lets the view handle it.
    return EditFragment._access$lambda$1(this.fragment, v, event);
  }
}
