package com.tornelix.common.util;

import android.os.AsyncTask;

/**
 * Builds an AsyncTask from a background body and an optional callback that receives its result on
 * the main thread.
 */
public class AsyncTaskUtils {

  public interface DoInBackgroundRunnable {
    Object doInBackground(Object[] args);
  }

  public interface OnPostExecuteRunnable {
    void onPostExecute(Object result);
  }

  public static AsyncTask<Object, Void, Object> build(DoInBackgroundRunnable background) {
    return build(background, null);
  }

  public static AsyncTask<Object, Void, Object> build(final DoInBackgroundRunnable background,
      final OnPostExecuteRunnable postExecute) {
    return new AsyncTask<Object, Void, Object>() {
      @Override protected Object doInBackground(Object... args) {
        return background.doInBackground(args);
      }

      @Override protected void onPostExecute(Object result) {
        if (postExecute != null) {
          postExecute.onPostExecute(result);
        }
      }
    };
  }
}
