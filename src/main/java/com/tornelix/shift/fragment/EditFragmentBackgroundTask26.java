package com.tornelix.shift.fragment;

import com.tornelix.common.util.AsyncTaskUtils;

/**
 * Background work bound to a fragment and a boolean fixed at creation. The argument array passes
 * through unchanged to EditFragment._access$lambda$25.
 */
final class EditFragmentBackgroundTask26 implements AsyncTaskUtils.DoInBackgroundRunnable {
  private final EditFragment fragment;

  private final boolean flag;

  private EditFragmentBackgroundTask26(EditFragment fragment, boolean flag) {
    this.fragment = fragment;
    this.flag = flag;
  }

  private static AsyncTaskUtils.DoInBackgroundRunnable obtain(EditFragment fragment, boolean flag) {
    return new EditFragmentBackgroundTask26(fragment, flag);
  }

  public static AsyncTaskUtils.DoInBackgroundRunnable lambdaFactory$(EditFragment fragment, boolean flag) {
    return EditFragmentBackgroundTask26.obtain(fragment, flag);
  }

  @Override
  public Object doInBackground(Object[] objects) {
    return EditFragment._access$lambda$25(this.fragment, this.flag, objects);
  }
}
