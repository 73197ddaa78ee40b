package com.tornelix.shift.fragment;

/**
 * Bound to one fragment at creation. Each run passes it to EditFragment.finishInitialize.
 */
final class FinishInitializeRunnable implements Runnable {
  private final EditFragment fragment;

  private FinishInitializeRunnable(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new FinishInitializeRunnable(fragment);
  }

  public static Runnable create(EditFragment fragment) {
    return FinishInitializeRunnable.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment.finishInitialize(this.fragment);
  }
}
