package com.tornelix.shift.fragment;

/**
 * Holds a strong reference to the fragment. Each run forwards it to EditFragment.centerHueList.
 */
final class CenterHueListRunnable implements Runnable {
  private final EditFragment fragment;

  private CenterHueListRunnable(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new CenterHueListRunnable(fragment);
  }

  public static Runnable create(EditFragment fragment) {
    return CenterHueListRunnable.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment.centerHueList(this.fragment);
  }
}
