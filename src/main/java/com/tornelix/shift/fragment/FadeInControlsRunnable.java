package com.tornelix.shift.fragment;

/**
 * Every factory call builds a new instance for the given fragment. Run calls
 * EditFragment.fadeInControls.
 */
final class FadeInControlsRunnable implements Runnable {
  private final EditFragment fragment;

  private FadeInControlsRunnable(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new FadeInControlsRunnable(fragment);
  }

  public static Runnable create(EditFragment fragment) {
    return FadeInControlsRunnable.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment.fadeInControls(this.fragment);
  }
}
