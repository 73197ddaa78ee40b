package com.tornelix.shift.fragment;

import com.tornelix.common.util.AsyncTaskUtils;

/**
 * Background work bound to a fragment and a boolean fixed at creation. The argument array passes
 * through unchanged to EditFragment.renderThumbnails.
 */
final class RenderThumbnailsTask implements AsyncTaskUtils.DoInBackgroundRunnable {
  private final EditFragment fragment;

  private final boolean flag;

  private RenderThumbnailsTask(EditFragment fragment, boolean flag) {
    this.fragment = fragment;
    this.flag = flag;
  }

  private static AsyncTaskUtils.DoInBackgroundRunnable obtain(EditFragment fragment, boolean flag) {
    return new RenderThumbnailsTask(fragment, flag);
  }

  public static AsyncTaskUtils.DoInBackgroundRunnable create(EditFragment fragment, boolean flag) {
    return RenderThumbnailsTask.obtain(fragment, flag);
  }

  @Override
  public Object doInBackground(Object[] objects) {
    return EditFragment.renderThumbnails(this.fragment, this.flag, objects);
  }
}
