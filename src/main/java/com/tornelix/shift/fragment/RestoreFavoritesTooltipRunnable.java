package com.tornelix.shift.fragment;

/**
 * Bound to one fragment at creation. Each run passes that fragment to
 * EditFragment.restoreFavoritesTooltip.
 */
final class RestoreFavoritesTooltipRunnable implements Runnable {
  private final EditFragment fragment;

  private RestoreFavoritesTooltipRunnable(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new RestoreFavoritesTooltipRunnable(fragment);
  }

  public static Runnable create(EditFragment fragment) {
    return RestoreFavoritesTooltipRunnable.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment.restoreFavoritesTooltip(this.fragment);
  }
}
