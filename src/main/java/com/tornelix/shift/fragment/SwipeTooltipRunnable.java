package com.tornelix.shift.fragment;

/**
 * A new instance is created per factory call. Run delegates to EditFragment.showSwipeTooltip with
 * the fragment.
 */
final class SwipeTooltipRunnable implements Runnable {
  private final EditFragment fragment;

  private SwipeTooltipRunnable(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new SwipeTooltipRunnable(fragment);
  }

  public static Runnable create(EditFragment fragment) {
    return SwipeTooltipRunnable.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment.showSwipeTooltip(this.fragment);
  }
}
