package com.tornelix.shift.fragment;

/**
 * Holds a strong reference to the fragment. Each run forwards it to
 * EditFragment.shuffleNewImage.
 */
final class ShuffleNewImageRunnable implements Runnable {
  private final EditFragment fragment;

  private ShuffleNewImageRunnable(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new ShuffleNewImageRunnable(fragment);
  }

  public static Runnable create(EditFragment fragment) {
    return ShuffleNewImageRunnable.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment.shuffleNewImage(this.fragment);
  }
}
