package com.tornelix.shift.fragment;

/**
 * Holds the fragment strongly. Run delegates to EditFragment._access$lambda$12 with no extra state
 * or checks.
 */
final class EditFragmentRunnable13 implements Runnable {
  private final EditFragment fragment;

  private EditFragmentRunnable13(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new EditFragmentRunnable13(fragment);
  }

  public static Runnable lambdaFactory$(EditFragment fragment) {
    return EditFragmentRunnable13.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment._access$lambda$12(this.fragment);
  }
}
