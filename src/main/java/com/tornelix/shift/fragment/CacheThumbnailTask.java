package com.tornelix.shift.fragment;

import com.tornelix.common.util.AsyncTaskUtils;
import com.tornelix.shift.renderer.RenderingThread;

/**
 * Background work bound to a fragment and one RenderResult captured at creation. That same result
 * reference and the argument array go to EditFragment.cacheThumbnail.
 */
final class CacheThumbnailTask implements AsyncTaskUtils.DoInBackgroundRunnable {
  private final EditFragment fragment;

  private final RenderingThread.RenderResult result;

  private CacheThumbnailTask(EditFragment fragment,
      RenderingThread.RenderResult result) {
    this.fragment = fragment;
    this.result = result;
  }

  private static AsyncTaskUtils.DoInBackgroundRunnable obtain(EditFragment fragment,
      RenderingThread.RenderResult result) {
    return new CacheThumbnailTask(fragment, result);
  }

  public static AsyncTaskUtils.DoInBackgroundRunnable create(EditFragment fragment,
      RenderingThread.RenderResult result) {
    return CacheThumbnailTask.obtain(fragment, result);
  }

  @Override
  public Object doInBackground(Object[] objects) {
    return EditFragment.cacheThumbnail(this.fragment, this.result, objects);
  }
}
