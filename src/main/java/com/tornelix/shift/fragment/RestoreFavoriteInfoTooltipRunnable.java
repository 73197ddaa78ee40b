package com.tornelix.shift.fragment;

/**
 * Every create call builds a new instance bound to the given fragment. Run calls
 * EditFragment.restoreFavoriteInfoTooltip.
 */
final class RestoreFavoriteInfoTooltipRunnable implements Runnable {
  private final EditFragment fragment;

  private RestoreFavoriteInfoTooltipRunnable(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new RestoreFavoriteInfoTooltipRunnable(fragment);
  }

  public static Runnable create(EditFragment fragment) {
    return RestoreFavoriteInfoTooltipRunnable.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment.restoreFavoriteInfoTooltip(this.fragment);
  }
}
