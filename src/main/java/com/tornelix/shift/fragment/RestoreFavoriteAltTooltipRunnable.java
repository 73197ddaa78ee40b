/*
 * Packages the fragment's restore step for the favourite-alt tooltip as a Runnable.
 */
package com.tornelix.shift.fragment;

/**
 * Captures only the fragment. Running it calls EditFragment.restoreFavoriteAltTooltip with no extra
 * checks.
 */
final class RestoreFavoriteAltTooltipRunnable implements Runnable {
  private final EditFragment fragment;

  private RestoreFavoriteAltTooltipRunnable(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new RestoreFavoriteAltTooltipRunnable(fragment);
  }

  /**
   * Each call builds a fresh instance through obtain, and none is cached.
   */
  public static Runnable create(EditFragment fragment) {
    return RestoreFavoriteAltTooltipRunnable.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment.restoreFavoriteAltTooltip(this.fragment);
  }
}
