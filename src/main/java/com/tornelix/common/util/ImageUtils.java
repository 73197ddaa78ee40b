/*
 * Copies an image from a uri to a local file on an AsyncTask and reports the outcome. The
 * background body returns null on success or the caught exception, and the main-thread callback
 * branches on that result to call exactly one listener method.
 */
package com.tornelix.common.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ImageUtils {

  public interface OnImageDownloadedListener {
    void onImageDownloadFailed(Throwable t);

    void onImageDownloaded(String path);
  }

  /**
   * Copies the image at a content, file or remote uri to the file in the background, then tells
   * the listener on the main thread.
   */
  public static void downloadImage(final Context context, final Uri uri, final File file,
      final OnImageDownloadedListener listener) {
    AsyncTaskUtils.build(args -> {
      InputStream in = null;
      OutputStream out = null;
      try {
        // Only http and https go through URL.openStream; file, content and any other scheme go to
        // the ContentResolver.
        String scheme = uri.getScheme();
        in = "http".equals(scheme) || "https".equals(scheme)
            ? new URL(uri.toString()).openStream()
            : context.getContentResolver().openInputStream(uri);
        // FileOutputStream truncates any existing file at this path.
        out = new FileOutputStream(file);
        IoUtils.copy(in, out);
        return null;
      } catch (Exception e) {
        return e;
      } finally {
        IoUtils.closeStream(in);
        IoUtils.closeStream(out);
      }
    }, result -> {
      if (result != null) {
        listener.onImageDownloadFailed((Throwable) result);
      } else {
        listener.onImageDownloaded(file.getPath());
      }
    }).execute();
  }
}
