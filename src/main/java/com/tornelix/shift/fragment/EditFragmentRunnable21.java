package com.tornelix.shift.fragment;

/**
 * Every factory call builds a new instance for the given fragment. Run calls
 * EditFragment._access$lambda$20.
 */
final class EditFragmentRunnable21 implements Runnable {
  private final EditFragment fragment;

  private EditFragmentRunnable21(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new EditFragmentRunnable21(fragment);
  }

  public static Runnable lambdaFactory$(EditFragment fragment) {
    return EditFragmentRunnable21.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment._access$lambda$20(this.fragment);
  }
}
