package com.tornelix.shift.fragment;

/**
 * Bound to one fragment at creation. Each run passes that fragment to
 * EditFragment.showFavoriteAltTooltip.
 */
final class FavoriteAltTooltipRunnable implements Runnable {
  private final EditFragment fragment;

  private FavoriteAltTooltipRunnable(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new FavoriteAltTooltipRunnable(fragment);
  }

  public static Runnable create(EditFragment fragment) {
    return FavoriteAltTooltipRunnable.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment.showFavoriteAltTooltip(this.fragment);
  }
}
