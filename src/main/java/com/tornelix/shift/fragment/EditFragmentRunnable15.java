package com.tornelix.shift.fragment;

/**
 * Captures only the fragment. Running it simply calls EditFragment._access$lambda$14 with that
 * fragment.
 */
final class EditFragmentRunnable15 implements Runnable {
  private final EditFragment fragment;

  private EditFragmentRunnable15(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new EditFragmentRunnable15(fragment);
  }

  public static Runnable lambdaFactory$(EditFragment fragment) {
    return EditFragmentRunnable15.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment._access$lambda$14(this.fragment);
  }
}
