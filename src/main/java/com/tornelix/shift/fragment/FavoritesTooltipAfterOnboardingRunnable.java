/*
 * Turns the fragment's after-onboarding favourites tooltip step into a Runnable.
 */
package com.tornelix.shift.fragment;

/**
 * Keeps the fragment reachable while this Runnable is. Run forwards it to
 * EditFragment.showFavoritesTooltipAfterOnboarding.
 */
final class FavoritesTooltipAfterOnboardingRunnable implements Runnable {
  private final EditFragment fragment;

  private FavoritesTooltipAfterOnboardingRunnable(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new FavoritesTooltipAfterOnboardingRunnable(fragment);
  }

  /**
   * Every call allocates a separate instance, so posting two of them runs the step twice.
   */
  public static Runnable create(EditFragment fragment) {
    return FavoritesTooltipAfterOnboardingRunnable.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment.showFavoritesTooltipAfterOnboarding(this.fragment);
  }
}
