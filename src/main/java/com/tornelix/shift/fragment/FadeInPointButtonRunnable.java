package com.tornelix.shift.fragment;

import android.widget.ImageButton;

/**
 * Binds a fragment and one ImageButton at creation. Every run passes that same button to
 * EditFragment.fadeInPointButton.
 */
final class FadeInPointButtonRunnable implements Runnable {
  private final EditFragment fragment;

  private final ImageButton button;

  private FadeInPointButtonRunnable(EditFragment fragment, ImageButton button) {
    this.fragment = fragment;
    this.button = button;
  }

  private static Runnable obtain(EditFragment fragment, ImageButton button) {
    return new FadeInPointButtonRunnable(fragment, button);
  }

  public static Runnable create(EditFragment fragment, ImageButton button) {
    return FadeInPointButtonRunnable.obtain(fragment, button);
  }

  @Override
  public void run() {
    EditFragment.fadeInPointButton(this.fragment, this.button);
  }
}
