package com.tornelix.shift.fragment;

/**
 * Bound to one fragment at creation. Each run passes it to EditFragment._access$lambda$15.
 */
final class EditFragmentRunnable16 implements Runnable {
  private final EditFragment fragment;

  private EditFragmentRunnable16(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new EditFragmentRunnable16(fragment);
  }

  public static Runnable lambdaFactory$(EditFragment fragment) {
    return EditFragmentRunnable16.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment._access$lambda$15(this.fragment);
  }
}
