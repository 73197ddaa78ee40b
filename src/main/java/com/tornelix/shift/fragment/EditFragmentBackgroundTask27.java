package com.tornelix.shift.fragment;

import com.tornelix.common.util.AsyncTaskUtils;
import com.tornelix.shift.renderer.RenderingThread;

/**
 * Background work bound to a fragment and one RenderResult captured at creation. That same result
 * reference and the argument array go to EditFragment._access$lambda$26.
 */
final class EditFragmentBackgroundTask27 implements AsyncTaskUtils.DoInBackgroundRunnable {
  private final EditFragment fragment;

  private final RenderingThread.RenderResult result;

  private EditFragmentBackgroundTask27(EditFragment fragment,
      RenderingThread.RenderResult result) {
    this.fragment = fragment;
    this.result = result;
  }

  private static AsyncTaskUtils.DoInBackgroundRunnable obtain(EditFragment fragment,
      RenderingThread.RenderResult result) {
    return new EditFragmentBackgroundTask27(fragment, result);
  }

  public static AsyncTaskUtils.DoInBackgroundRunnable lambdaFactory$(EditFragment fragment,
      RenderingThread.RenderResult result) {
    return EditFragmentBackgroundTask27.obtain(fragment, result);
  }

  @Override
  public Object doInBackground(Object[] objects) {
    return EditFragment._access$lambda$26(this.fragment, this.result, objects);
  }
}
