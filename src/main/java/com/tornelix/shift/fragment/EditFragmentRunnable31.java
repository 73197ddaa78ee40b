package com.tornelix.shift.fragment;

import android.graphics.RectF;

/**
 * The RectF reference is kept, not its values. Changes made to that rectangle before run are seen
 * by EditFragment._access$lambda$30.
 */
final class EditFragmentRunnable31 implements Runnable {
  private final EditFragment fragment;

  private final RectF rect;

  private EditFragmentRunnable31(EditFragment fragment, RectF rect) {
    this.fragment = fragment;
    this.rect = rect;
  }

  private static Runnable obtain(EditFragment fragment, RectF rect) {
    return new EditFragmentRunnable31(fragment, rect);
  }

  public static Runnable lambdaFactory$(EditFragment fragment, RectF rect) {
    return EditFragmentRunnable31.obtain(fragment, rect);
  }

  @Override
  public void run() {
    EditFragment._access$lambda$30(this.fragment, this.rect);
  }
}
