package com.tornelix.shift.fragment;

/**
 * Holds a strong reference to the fragment. Each run forwards it to
 * EditFragment._access$lambda$19.
 */
final class EditFragmentRunnable20 implements Runnable {
  private final EditFragment fragment;

  private EditFragmentRunnable20(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new EditFragmentRunnable20(fragment);
  }

  public static Runnable lambdaFactory$(EditFragment fragment) {
    return EditFragmentRunnable20.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment._access$lambda$19(this.fragment);
  }
}
