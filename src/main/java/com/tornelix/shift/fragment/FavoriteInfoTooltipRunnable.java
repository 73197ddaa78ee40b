/*
 * Wraps a call to the fragment's favourite-info tooltip step in a Runnable.
 */
package com.tornelix.shift.fragment;

/**
 * Captures only the fragment. Running it calls EditFragment.showFavoriteInfoTooltip with no extra
 * checks.
 */
final class FavoriteInfoTooltipRunnable implements Runnable {
  private final EditFragment fragment;

  private FavoriteInfoTooltipRunnable(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new FavoriteInfoTooltipRunnable(fragment);
  }

  /**
   * create goes through obtain, and each call returns a new instance with no reuse.
   */
  public static Runnable create(EditFragment fragment) {
    return FavoriteInfoTooltipRunnable.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment.showFavoriteInfoTooltip(this.fragment);
  }
}
