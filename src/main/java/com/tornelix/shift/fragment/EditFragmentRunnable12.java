package com.tornelix.shift.fragment;

/**
 * Bound to one fragment at creation. Each run passes that same fragment to
 * EditFragment._access$lambda$11.
 */
final class EditFragmentRunnable12 implements Runnable {
  private final EditFragment fragment;

  private EditFragmentRunnable12(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new EditFragmentRunnable12(fragment);
  }

  public static Runnable lambdaFactory$(EditFragment fragment) {
    return EditFragmentRunnable12.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment._access$lambda$11(this.fragment);
  }
}
