package com.tornelix.shift.fragment;

/**
 * Bound to one fragment at creation. Each run passes that fragment to
 * EditFragment._access$lambda$7.
 */
final class EditFragmentRunnable8 implements Runnable {
  private final EditFragment fragment;

  private EditFragmentRunnable8(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new EditFragmentRunnable8(fragment);
  }

  public static Runnable lambdaFactory$(EditFragment fragment) {
    return EditFragmentRunnable8.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment._access$lambda$7(this.fragment);
  }
}
