package com.tornelix.shift.fragment;

/**
 * Holds a strong reference to the fragment. Each run forwards it to
 * EditFragment.hidePointsAfterDelay.
 */
final class HidePointsRunnable implements Runnable {
  private final EditFragment fragment;

  private HidePointsRunnable(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new HidePointsRunnable(fragment);
  }

  public static Runnable create(EditFragment fragment) {
    return HidePointsRunnable.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment.hidePointsAfterDelay(this.fragment);
  }
}
