package com.tornelix.shift.fragment;

/**
 * Captures only the fragment. Running it calls EditFragment._access$lambda$23 with no extra
 * checks.
 */
final class EditFragmentRunnable24 implements Runnable {
  private final EditFragment fragment;

  private EditFragmentRunnable24(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new EditFragmentRunnable24(fragment);
  }

  public static Runnable lambdaFactory$(EditFragment fragment) {
    return EditFragmentRunnable24.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment._access$lambda$23(this.fragment);
  }
}
