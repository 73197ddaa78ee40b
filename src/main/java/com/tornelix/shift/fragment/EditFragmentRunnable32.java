package com.tornelix.shift.fragment;

import com.tornelix.shift.renderer.RenderingThread;

/**
 * Holds the fragment and a RenderResult supplied at creation. Run hands that same result to
 * EditFragment._access$lambda$31, with no null check here.
 */
final class EditFragmentRunnable32 implements Runnable {
  private final EditFragment fragment;

  private final RenderingThread.RenderResult result;

  private EditFragmentRunnable32(EditFragment fragment, RenderingThread.RenderResult result) {
    this.fragment = fragment;
    this.result = result;
  }

  private static Runnable obtain(EditFragment fragment, RenderingThread.RenderResult result) {
    return new EditFragmentRunnable32(fragment, result);
  }

  public static Runnable lambdaFactory$(EditFragment fragment, RenderingThread.RenderResult result) {
    return EditFragmentRunnable32.obtain(fragment, result);
  }

  @Override
  public void run() {
    EditFragment._access$lambda$31(this.fragment, this.result);
  }
}
