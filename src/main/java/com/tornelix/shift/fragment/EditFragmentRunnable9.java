package com.tornelix.shift.fragment;

/**
 * Captures only the fragment. Running it calls EditFragment._access$lambda$8 with no extra checks.
 */
final class EditFragmentRunnable9 implements Runnable {
  private final EditFragment fragment;

  private EditFragmentRunnable9(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new EditFragmentRunnable9(fragment);
  }

  public static Runnable lambdaFactory$(EditFragment fragment) {
    return EditFragmentRunnable9.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment._access$lambda$8(this.fragment);
  }
}
