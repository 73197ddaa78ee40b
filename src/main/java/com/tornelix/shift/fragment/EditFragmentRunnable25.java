package com.tornelix.shift.fragment;

/**
 * A new instance is created per factory call. Run delegates to EditFragment._access$lambda$24 with
 * the fragment.
 */
final class EditFragmentRunnable25 implements Runnable {
  private final EditFragment fragment;

  private EditFragmentRunnable25(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new EditFragmentRunnable25(fragment);
  }

  public static Runnable lambdaFactory$(EditFragment fragment) {
    return EditFragmentRunnable25.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment._access$lambda$24(this.fragment);
  }
}
