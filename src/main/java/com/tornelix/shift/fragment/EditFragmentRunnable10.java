package com.tornelix.shift.fragment;

/**
 * Every lambdaFactory$ call builds a new instance bound to the given fragment. Run calls
 * EditFragment._access$lambda$9.
 */
final class EditFragmentRunnable10 implements Runnable {
  private final EditFragment fragment;

  private EditFragmentRunnable10(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable obtain(EditFragment fragment) {
    return new EditFragmentRunnable10(fragment);
  }

  public static Runnable lambdaFactory$(EditFragment fragment) {
    return EditFragmentRunnable10.obtain(fragment);
  }

  @Override
  public void run() {
    EditFragment._access$lambda$9(this.fragment);
  }
}
