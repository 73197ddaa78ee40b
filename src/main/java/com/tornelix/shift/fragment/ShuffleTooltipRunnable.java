package com.tornelix.shift.fragment;

/**
 * Captures only the fragment. Each run forwards it to EditFragment.showShuffleTooltip with no extra
 * state.
 */
final class ShuffleTooltipRunnable implements Runnable {
  private final EditFragment fragment;

  private ShuffleTooltipRunnable(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new ShuffleTooltipRunnable(fragment);
  }

  public static Runnable create(EditFragment fragment) {
    return ShuffleTooltipRunnable.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment.showShuffleTooltip(this.fragment);
  }
}
