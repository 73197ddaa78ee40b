package com.tornelix.shift.fragment;

/**
 * Bound to one fragment at creation. Each run passes that fragment to
 * EditFragment._access$lambda$22.
 */
final class EditFragmentRunnable23 implements Runnable {
  private final EditFragment fragment;

  private EditFragmentRunnable23(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new EditFragmentRunnable23(fragment);
  }

  public static Runnable lambdaFactory$(EditFragment fragment) {
    return EditFragmentRunnable23.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment._access$lambda$22(this.fragment);
  }
}
