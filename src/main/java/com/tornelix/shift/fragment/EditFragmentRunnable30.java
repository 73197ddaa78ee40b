package com.tornelix.shift.fragment;

import android.widget.ImageButton;

/**
 * Binds a fragment and one ImageButton at creation. Every run passes that same button to
 * EditFragment._access$lambda$29.
 */
final class EditFragmentRunnable30 implements Runnable {
  private final EditFragment fragment;

  private final ImageButton button;

  private EditFragmentRunnable30(EditFragment fragment, ImageButton button) {
    this.fragment = fragment;
    this.button = button;
  }

  private static Runnable obtain(EditFragment fragment, ImageButton button) {
    return new EditFragmentRunnable30(fragment, button);
  }

  public static Runnable lambdaFactory$(EditFragment fragment, ImageButton button) {
    return EditFragmentRunnable30.obtain(fragment, button);
  }

  @Override
  public void run() {
    EditFragment._access$lambda$29(this.fragment, this.button);
  }
}
