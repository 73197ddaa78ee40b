package com.tornelix.shift.fragment;

/**
 * Every factory call builds a new instance bound to the fragment. Run calls
 * EditFragment.restoreShuffleTooltip.
 */
final class RestoreShuffleTooltipRunnable implements Runnable {
  private final EditFragment fragment;

  private RestoreShuffleTooltipRunnable(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new RestoreShuffleTooltipRunnable(fragment);
  }

  public static Runnable create(EditFragment fragment) {
    return RestoreShuffleTooltipRunnable.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment.restoreShuffleTooltip(this.fragment);
  }
}
