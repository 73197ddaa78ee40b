/*
 * Receives the outcome of an image download for an ImageChooserActivity and ends that activity. A
 * failure shows an alert whose OK button finishes the activity as cancelled. A success returns the
 * downloaded file's path to the caller as a file URI.
 */
package com.tornelix.common.imagechooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.tornelix.common.R;
import com.tornelix.common.util.ImageUtils;

/**
 * Listener for image download completion.
 */
class ImageChooserListener implements ImageUtils.OnImageDownloadedListener {
  final ImageChooserActivity activity;

  ImageChooserListener(ImageChooserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onImageDownloadFailed(Throwable t) {
    new AlertDialog.Builder(activity)
        .setTitle(R.string.imagechooser_download_failed_title)
        .setMessage(R.string.imagechooser_download_failed_message)
        .setNeutralButton(android.R.string.ok, (dialog, which) -> {
          dialog.dismiss();
          activity.setResult(Activity.RESULT_CANCELED);
          activity.finish();
        })
        .show();
  }

  @Override
  public void onImageDownloaded(String imagePath) {
    // When the user has already cancelled, the downloaded image is ignored and the activity is
    // left as it is.
    if (!activity.cancelled) {
      if (activity.progressDialog != null) {
        activity.progressDialog.dismiss();
      }
      Intent data = new Intent();
      data.setData(Uri.parse("file://" + imagePath));
      activity.setResult(Activity.RESULT_OK, data);
      activity.finish();
    }
  }
}
