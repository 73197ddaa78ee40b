package com.tornelix.shift.fragment;

/**
 * Keeps the fragment reachable while this Runnable is. Run forwards it to
 * EditFragment._access$lambda$6.
 */
final class EditFragmentRunnable7 implements Runnable {
  private final EditFragment fragment;

  private EditFragmentRunnable7(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new EditFragmentRunnable7(fragment);
  }

  public static Runnable lambdaFactory$(EditFragment fragment) {
    return EditFragmentRunnable7.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment._access$lambda$6(this.fragment);
  }
}
