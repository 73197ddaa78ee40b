package com.tornelix.shift.fragment;

import com.tornelix.shift.renderer.RenderingThread;

/**
 * Holds the fragment and a RenderResult supplied at creation. Run hands that same result to
 * EditFragment.refreshThumbnailRow, with no null check here.
 */
final class RefreshThumbnailRowRunnable implements Runnable {
  private final EditFragment fragment;

  private final RenderingThread.RenderResult result;

  private RefreshThumbnailRowRunnable(EditFragment fragment, RenderingThread.RenderResult result) {
    this.fragment = fragment;
    this.result = result;
  }

  private static Runnable obtain(EditFragment fragment, RenderingThread.RenderResult result) {
    return new RefreshThumbnailRowRunnable(fragment, result);
  }

  public static Runnable create(EditFragment fragment, RenderingThread.RenderResult result) {
    return RefreshThumbnailRowRunnable.obtain(fragment, result);
  }

  @Override
  public void run() {
    EditFragment.refreshThumbnailRow(this.fragment, this.result);
  }
}
