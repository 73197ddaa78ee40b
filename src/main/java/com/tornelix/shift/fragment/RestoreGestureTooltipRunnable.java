package com.tornelix.shift.fragment;

/**
 * Keeps the fragment reachable while this Runnable is. Run forwards it to
 * EditFragment.restoreGestureTooltip.
 */
final class RestoreGestureTooltipRunnable implements Runnable {
  private final EditFragment fragment;

  private RestoreGestureTooltipRunnable(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new RestoreGestureTooltipRunnable(fragment);
  }

  public static Runnable create(EditFragment fragment) {
    return RestoreGestureTooltipRunnable.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment.restoreGestureTooltip(this.fragment);
  }
}
