package com.tornelix.shift.fragment;

/**
 * Captures only the fragment. Each run forwards it to EditFragment._access$lambda$32 with no extra
 * state.
 */
final class EditFragmentRunnable33 implements Runnable {
  private final EditFragment fragment;

  private EditFragmentRunnable33(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new EditFragmentRunnable33(fragment);
  }

  public static Runnable lambdaFactory$(EditFragment fragment) {
    return EditFragmentRunnable33.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment._access$lambda$32(this.fragment);
  }
}
