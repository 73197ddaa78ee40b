package com.tornelix.shift.fragment;

/**
 * Holds the fragment strongly. Run delegates to EditFragment.showGestureTooltipLater with no extra
 * state or checks.
 */
final class GestureTooltipRunnable implements Runnable {
  private final EditFragment fragment;

  private GestureTooltipRunnable(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new GestureTooltipRunnable(fragment);
  }

  public static Runnable create(EditFragment fragment) {
    return GestureTooltipRunnable.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment.showGestureTooltipLater(this.fragment);
  }
}
