package com.tornelix.shift.fragment;

/**
 * Holds a strong reference to the fragment. Each run forwards it to EditFragment._access$lambda$4.
 */
final class EditFragmentRunnable5 implements Runnable {
  private final EditFragment fragment;

  private EditFragmentRunnable5(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new EditFragmentRunnable5(fragment);
  }

  public static Runnable lambdaFactory$(EditFragment fragment) {
    return EditFragmentRunnable5.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment._access$lambda$4(this.fragment);
  }
}
