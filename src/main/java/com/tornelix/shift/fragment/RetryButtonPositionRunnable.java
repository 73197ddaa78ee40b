package com.tornelix.shift.fragment;

import android.widget.ImageButton;

import com.tornelix.shift.model.FilterPoint;

/**
 * The button, point and flag are fixed when the instance is built. A later run passes those same
 * references and that flag value to EditFragment.retryButtonPosition.
 */
final class RetryButtonPositionRunnable implements Runnable {
  private final EditFragment fragment;

  private final ImageButton button;

  private final FilterPoint point;

  private final boolean flag;

  private RetryButtonPositionRunnable(EditFragment fragment, ImageButton button, FilterPoint point,
      boolean flag) {
    this.fragment = fragment;
    this.button = button;
    this.point = point;
    this.flag = flag;
  }

  private static Runnable obtain(EditFragment fragment, ImageButton button, FilterPoint point,
      boolean flag) {
    return new RetryButtonPositionRunnable(fragment, button, point, flag);
  }

  public static Runnable create(EditFragment fragment, ImageButton button, FilterPoint point,
      boolean flag) {
    return RetryButtonPositionRunnable.obtain(fragment, button, point, flag);
  }

  @Override
  public void run() {
    EditFragment.retryButtonPosition(this.fragment, this.button, this.point, this.flag);
  }
}
