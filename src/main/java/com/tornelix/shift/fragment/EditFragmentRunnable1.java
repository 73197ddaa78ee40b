package com.tornelix.shift.fragment;

/**
 * Holds a strong reference to the fragment. Each run forwards it to EditFragment._access$lambda$0.
 */
final class EditFragmentRunnable1 implements Runnable {
  private final EditFragment fragment;

  private EditFragmentRunnable1(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new EditFragmentRunnable1(fragment);
  }

  public static Runnable lambdaFactory$(EditFragment fragment) {
    return EditFragmentRunnable1.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment._access$lambda$0(this.fragment);
  }
}
