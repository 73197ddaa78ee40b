package com.tornelix.common.imagechooser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tornelix.common.R;
import com.tornelix.common.util.ImageUtils;

import java.io.File;

/**
 * Lets the user take or open a photo and returns a file:// uri of a local copy of it. Backing out
 * leaves the default RESULT_CANCELED.
 */
public class ImageChooserActivity extends Activity {
  private static final int REQUEST_TAKE_PHOTO = 1;
  private static final int REQUEST_OPEN_PHOTO = 2;
  private static final String STATE_PHOTO_FILE = "photoFile";

  boolean cancelled;
  ProgressDialog progressDialog;
  private File photoFile;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null && savedInstanceState.getString(STATE_PHOTO_FILE) != null) {
      photoFile = new File(savedInstanceState.getString(STATE_PHOTO_FILE));
    }
    setTitle(R.string.choose_photo);
    ListView list = new ListView(this);
    list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
        new String[] {getString(R.string.take_photo), getString(R.string.open_photo)}));
    list.setOnItemClickListener((parent, view, position, id) -> {
      if (position == 0) {
        takePhoto();
      } else {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
            REQUEST_OPEN_PHOTO);
      }
    });
    setContentView(list);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (photoFile != null) {
      outState.putString(STATE_PHOTO_FILE, photoFile.getPath());
    }
  }

  private void takePhoto() {
    photoFile = newImageFile();
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    intent.putExtra(MediaStore.EXTRA_OUTPUT,
        FileProvider.getUriForFile(this, getPackageName() + ".imagechooser", photoFile));
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    startActivityForResult(intent, REQUEST_TAKE_PHOTO);
  }

  /** A new file for each photo, so a photo still in use is never overwritten. */
  private File newImageFile() {
    File dir = new File(getFilesDir(), "images");
    dir.mkdirs();
    return new File(dir, System.currentTimeMillis() + ".jpg");
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Backing out of the camera or the picker leaves the user on the two choices.
    if (resultCode != RESULT_OK) {
      return;
    }
    if (requestCode == REQUEST_TAKE_PHOTO) {
      new ImageChooserListener(this).onImageDownloaded(photoFile.getPath());
    } else if (requestCode == REQUEST_OPEN_PHOTO && data != null && data.getData() != null) {
      progressDialog = new ProgressDialog(this);
      progressDialog.setMessage(getString(R.string.imagechooser_loading_image));
      progressDialog.setOnCancelListener(dialog -> {
        cancelled = true;
        finish();
      });
      progressDialog.show();
      ImageUtils.downloadImage(this, data.getData(), newImageFile(), new ImageChooserListener(this) {
        @Override public void onImageDownloadFailed(Throwable t) {
          // The progress dialog goes first; after a cancel the activity is already gone.
          if (!cancelled) {
            progressDialog.dismiss();
            super.onImageDownloadFailed(t);
          }
        }
      });
    }
  }
}
