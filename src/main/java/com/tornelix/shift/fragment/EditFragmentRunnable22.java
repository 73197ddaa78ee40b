package com.tornelix.shift.fragment;

/**
 * Keeps the fragment reachable while this Runnable is. Run forwards it to
 * EditFragment._access$lambda$21.
 */
final class EditFragmentRunnable22 implements Runnable {
  private final EditFragment fragment;

  private EditFragmentRunnable22(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new EditFragmentRunnable22(fragment);
  }

  public static Runnable lambdaFactory$(EditFragment fragment) {
    return EditFragmentRunnable22.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment._access$lambda$21(this.fragment);
  }
}
