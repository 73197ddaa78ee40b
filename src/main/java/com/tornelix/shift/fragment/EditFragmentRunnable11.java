package com.tornelix.shift.fragment;

/**
 * Keeps the fragment for as long as this Runnable is reachable. Run forwards it to
 * EditFragment._access$lambda$10.
 */
final class EditFragmentRunnable11 implements Runnable {
  private final EditFragment fragment;

  private EditFragmentRunnable11(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new EditFragmentRunnable11(fragment);
  }

  public static Runnable lambdaFactory$(EditFragment fragment) {
    return EditFragmentRunnable11.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment._access$lambda$10(this.fragment);
  }
}
