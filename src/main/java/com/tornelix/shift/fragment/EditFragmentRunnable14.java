package com.tornelix.shift.fragment;

/**
 * A new instance is created per factory call, none shared. Run forwards to
 * EditFragment._access$lambda$13.
 */
final class EditFragmentRunnable14 implements Runnable {
  private final EditFragment fragment;

  private EditFragmentRunnable14(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new EditFragmentRunnable14(fragment);
  }

  public static Runnable lambdaFactory$(EditFragment fragment) {
    return EditFragmentRunnable14.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment._access$lambda$13(this.fragment);
  }
}
