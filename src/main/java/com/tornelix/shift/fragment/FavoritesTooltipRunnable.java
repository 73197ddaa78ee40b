package com.tornelix.shift.fragment;

/**
 * A new instance is created per factory call, none shared. Run forwards to
 * EditFragment.showFavoritesTooltipLater.
 */
final class FavoritesTooltipRunnable implements Runnable {
  private final EditFragment fragment;

  private FavoritesTooltipRunnable(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new FavoritesTooltipRunnable(fragment);
  }

  public static Runnable create(EditFragment fragment) {
    return FavoritesTooltipRunnable.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment.showFavoritesTooltipLater(this.fragment);
  }
}
