package com.tornelix.shift.fragment;

/**
 * Captures only the fragment. Running it simply calls EditFragment.finishRestore with that
 * fragment.
 */
final class FinishRestoreRunnable implements Runnable {
  private final EditFragment fragment;

  private FinishRestoreRunnable(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new FinishRestoreRunnable(fragment);
  }

  public static Runnable create(EditFragment fragment) {
    return FinishRestoreRunnable.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment.finishRestore(this.fragment);
  }
}
