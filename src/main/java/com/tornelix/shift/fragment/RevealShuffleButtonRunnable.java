package com.tornelix.shift.fragment;

/**
 * Bound to one fragment at creation. Each run passes that same fragment to
 * EditFragment.revealShuffleButton.
 */
final class RevealShuffleButtonRunnable implements Runnable {
  private final EditFragment fragment;

  private RevealShuffleButtonRunnable(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new RevealShuffleButtonRunnable(fragment);
  }

  public static Runnable create(EditFragment fragment) {
    return RevealShuffleButtonRunnable.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment.revealShuffleButton(this.fragment);
  }
}
