/*
 * Drives ImageChooserActivity under Robolectric through its two choices: opening a picked photo
 * (including a failed read) and taking one with the camera. Each test clicks a list row with
 * choose, feeds a result back with answer, and then checks what the activity returned. setUp makes
 * async tasks run inline, so the copy finishes while answer idles the main looper.
 */
package com.tornelix.common.imagechooser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tornelix.common.util.IoUtils;
import com.tornelix.shift.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ImageChooserActivityTest {
  private static final Uri PICKED = Uri.parse("content://gallery/photo/1");
  private ImageChooserActivity activity;

  @Before public void setUp() {
    // AsyncTask work now runs directly on the calling thread instead of a background executor. The
    // copy therefore completes within answer's looper idle, and the assertions see its result
    // without waiting.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    // Started the way EditFragment.launchImageChooser starts it.
    activity = Robolectric.buildActivity(ImageChooserActivity.class,
        new Intent("com.example.imagechooser.CHOOSE_PHOTO")).setup().get();
  }

  /** Clicks choice 0 (take) or 1 (open); returns the intent started for the other app. */
  private Intent choose(int position) {
    // The chooser's list is the first child of the content view. Both the position and the id
    // argument are given as the row index.
    ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    list.performItemClick(null, position, position);
    // The click must have started an activity for result. If it did not, started is null and the
    // next line throws.
    IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    return started.intent;
  }

  private void answer(Intent started, Intent result) {
    shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
    // Runs the main-looper messages that follow the result, including the completion callbacks of
    // the inline async copy.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test public void openPhotoReturnsLocalCopy() throws Exception {
    byte[] jpeg = readAll(RuntimeEnvironment.getApplication().getResources()
        .openRawResource(R.raw.sample_photo));
    // The resolver hands out these bytes for the picked uri, so the returned copy can be compared
    // with them byte for byte.
    shadowOf(activity.getContentResolver()).registerInputStream(PICKED, new ByteArrayInputStream(jpeg));

    Intent picker = choose(1);
    answer(picker, new Intent().setData(PICKED));

    assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
    assertEquals("image/*", picker.getType());
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    Uri uri = shadowOf(activity).getResultIntent().getData();
    // The result names a local file, not the content uri that was picked.
    assertEquals("file", uri.getScheme());
    assertArrayEquals(jpeg, Files.readAllBytes(new File(uri.getPath()).toPath()));
  }

  @Test public void failedCopyShowsDialogAndCancels() {
    // Every read throws, so the copy can never complete.
    shadowOf(activity.getContentResolver()).registerInputStream(PICKED, new InputStream() {
      @Override public int read() throws IOException {
        throw new IOException("broken");
      }
    });

    answer(choose(1), new Intent().setData(PICKED));

    // After a failed copy the activity stays open behind an error dialog, and its progress dialog
    // must already be hidden.
    assertFalse(activity.isFinishing());
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertFalse(activity.progressDialog.isShowing());
    // Only the neutral button's click finishes the activity, and it finishes with a cancelled
    // result.
    dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
  }

  @Test public void takePhotoReturnsCapturedFile() throws Exception {
    Intent camera = choose(0);
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    // The camera writes its photo to the file the FileProvider uri names (files-path "images").
    Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    // The output uri comes from a FileProvider under this authority. Its last path segment is the
    // file name inside files/images.
    assertEquals("com.tornelix.shift.imagechooser", output.getAuthority());
    // The file is written before answering, playing the camera's part. The result intent passed
    // next is null, so the returned bytes can only come from this file.
    Files.write(new File(activity.getFilesDir(), "images/" + output.getLastPathSegment()).toPath(),
        new byte[] {1, 2, 3});
    answer(camera, null);

    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    Uri uri = shadowOf(activity).getResultIntent().getData();
    assertEquals("file", uri.getScheme());
    assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(uri.getPath()).toPath()));
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Reads the stream to its end into memory.
    IoUtils.copy(in, out);
    return out.toByteArray();
  }
}
