package com.tornelix.shift.fragment;

/**
 * Keeps the fragment for as long as this Runnable is reachable. Run forwards it to
 * EditFragment.restoreSwipeTooltip.
 */
final class RestoreSwipeTooltipRunnable implements Runnable {
  private final EditFragment fragment;

  private RestoreSwipeTooltipRunnable(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new RestoreSwipeTooltipRunnable(fragment);
  }

  public static Runnable create(EditFragment fragment) {
    return RestoreSwipeTooltipRunnable.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment.restoreSwipeTooltip(this.fragment);
  }
}
