/*
 * Checks FilterRenderer's photo layout and export by driving a GLSurfaceView under Robolectric.
 * showPhoto wires the renderer to a view and hands it a surface. Each layout the renderer reports
 * goes into a queue, which the tests poll with a timeout because the GL thread reports them. One
 * test checks the fit and crop rectangles of a landscape photo in a portrait surface; the other
 * exports an EXIF-rotated JPEG and checks that the output keeps the oriented size.
 */
package com.tornelix.common.renderer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.tornelix.common.util.BitmapUtils;
import com.tornelix.common.util.Size;
import com.tornelix.shift.R;
import com.tornelix.shift.renderer.FilterRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PhotoRendererTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * add throws once 10 layouts are waiting unread.
   */
  private final BlockingQueue<RectF> layouts = new ArrayBlockingQueue<>(10);
  /** Held here: GLSurfaceView's GL thread keeps only a weak reference to its view. */
  private GLSurfaceView view;

  /** Set up as EditFragment does; the host hands the view its surface and the GL thread draws. */
  private void showPhoto(FilterRenderer renderer, Uri photo, int width, int height) {
    view = new GLSurfaceView(context);
    view.setEGLContextClientVersion(2);
    view.setEGLConfigChooser(new MultisamplingEglConfigChooser());
    renderer.setImageUri(photo);
    // Set before the surface calls below, which produce the first layout.
    renderer.setLayoutListener(layouts::add);
    view.setRenderer(renderer);
    view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    // These two calls play the host's part: the view gets a surface of the given size, and its GL
    // thread begins drawing.
    view.surfaceCreated(view.getHolder());
    view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, width, height);
  }

  @Test public void landscapePhotoIsCentredInAPortraitSurfaceAndCropFillsIt() throws Exception {
    Uri sample = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sample_photo);
    FilterRenderer renderer = new FilterRenderer(context);
    showPhoto(renderer, sample, 300, 600); // the sample photo is 640x480

    // Fit case: the scale is 300/640 = 0.46875, so the height is 480 × 0.46875 = 225. Centred in
    // 600, the top is (600 - 225)/2 = 187.5 and the bottom is 412.5.
    assertEquals(new RectF(0, 187.5f, 300, 412.5f), layouts.poll(10, TimeUnit.SECONDS));
    assertEquals(new RectF(0, 187.5f, 300, 412.5f), renderer.getImageRect());

    renderer.setScaleType(PhotoRenderer.ScaleType.CROP);
    renderer.layoutImage();
    // Crop case: the scale is 600/480 = 1.25, so the width is 640 × 1.25 = 800. Centred in 300,
    // the left edge is (300 - 800)/2 = -250 and the right edge is 550.
    assertEquals(new RectF(-250, 0, 550, 600), layouts.poll(10, TimeUnit.SECONDS));
  }

  @Test public void exportsAtThePhotosOrientedSize() throws Exception {
    // 40x20 pixels stored, EXIF says rotate by 90 degrees: the photo is 20x40.
    File file = new File(context.getCacheDir(), "rotated.jpg");
    try (FileOutputStream out = new FileOutputStream(file)) {
      Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    ExifInterface exif = new ExifInterface(file.getPath());
    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
    exif.saveAttributes();
    Uri photo = Uri.fromFile(file);

    FilterRenderer renderer = new FilterRenderer(context);
    showPhoto(renderer, photo, 300, 600);
    // The oriented 20x40 photo scales by 15 on both axes (300/20 and 600/40), so it fills the
    // surface exactly.
    assertEquals(new RectF(0, 0, 300, 600), layouts.poll(10, TimeUnit.SECONDS));

    // As EditFragment exports: the oriented bounds, the bitmap back on the main thread, a JPEG.
    Rect bounds = BitmapUtils.loadOrientedBitmapBounds(context, photo);
    BlockingQueue<Bitmap> exported = new ArrayBlockingQueue<>(1);
    // Exports at the oriented bounds, 20x40, and the bitmap arrives through exported::add on the
    // main thread. That is why the loop below idles the main looper for up to ten seconds.
    renderer.export(view, new Size(bounds.width(), bounds.height()), exported::add);
    for (int i = 0; i < 1000 && exported.isEmpty(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    Bitmap bitmap = exported.poll();
    assertEquals(20, bitmap.getWidth());
    assertEquals(40, bitmap.getHeight());

    File jpeg = new File(context.getCacheDir(), "export.jpg");
    BitmapUtils.saveJpeg(bitmap, 100, jpeg);
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // inJustDecodeBounds reads only the size from the header and decodes no pixels.
    BitmapFactory.decodeFile(jpeg.getPath(), options);
    assertEquals(20, options.outWidth);
    assertEquals(40, options.outHeight);
    // After export, the image rect is back to the on-screen layout, not the export size.
    assertEquals(new RectF(0, 0, 300, 600), renderer.getImageRect()); // the view's layout again
  }
}
