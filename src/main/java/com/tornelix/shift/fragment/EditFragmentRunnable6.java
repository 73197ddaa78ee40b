package com.tornelix.shift.fragment;

/**
 * Every factory call builds a new instance bound to the fragment. Run calls
 * EditFragment._access$lambda$5.
 */
final class EditFragmentRunnable6 implements Runnable {
  private final EditFragment fragment;

  private EditFragmentRunnable6(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new EditFragmentRunnable6(fragment);
  }

  public static Runnable lambdaFactory$(EditFragment fragment) {
    return EditFragmentRunnable6.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment._access$lambda$5(this.fragment);
  }
}
