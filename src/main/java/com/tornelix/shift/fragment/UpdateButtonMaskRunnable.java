package com.tornelix.shift.fragment;

import android.graphics.RectF;

/**
 * The RectF reference is kept, not its values. Changes made to that rectangle before run are seen
 * by EditFragment.updateButtonMaskOnUiThread.
 */
final class UpdateButtonMaskRunnable implements Runnable {
  private final EditFragment fragment;

  private final RectF rect;

  private UpdateButtonMaskRunnable(EditFragment fragment, RectF rect) {
    this.fragment = fragment;
    this.rect = rect;
  }

  private static Runnable obtain(EditFragment fragment, RectF rect) {
    return new UpdateButtonMaskRunnable(fragment, rect);
  }

  public static Runnable create(EditFragment fragment, RectF rect) {
    return UpdateButtonMaskRunnable.obtain(fragment, rect);
  }

  @Override
  public void run() {
    EditFragment.updateButtonMaskOnUiThread(this.fragment, this.rect);
  }
}
