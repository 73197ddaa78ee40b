/*
 * Decodes images from content uris into upright bitmaps and writes JPEGs. Size and EXIF
 * orientation are each read by opening the uri afresh, so loadOrientedBitmap opens it three times:
 * for bounds, for pixels, then for orientation. Both the bounds and the loaded pixels follow the
 * EXIF angle, decoding is subsampled to a size limit, and scaling retries at half size when it
 * runs out of memory.
 */
package com.tornelix.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
  private static final String TAG = BitmapUtils.class.getSimpleName();
  private static final int MAX_BACKOUTS = 3;

  /** Scales the bitmap, halving the size after each OutOfMemoryError, up to three tries. */
  public static Bitmap createScaledBitmapWithBackouts(Bitmap bitmap, int width, int height) {
    OutOfMemoryError error = null;
    // Example: 4000x3000 fails, then 2000x1500, then 1000x750; after the third failure the last
    // error is rethrown, and the final halving is never tried.
    for (int i = 0; i < MAX_BACKOUTS; i++) {
      try {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
      } catch (OutOfMemoryError e) {
        error = e;
        Log.w(TAG, "Out of memory scaling to " + width + "x" + height + ", backing out.");
        width /= 2;
        height /= 2;
      }
    }
    throw error;
  }

  /** The image's size as shown: width and height swap for a photo rotated by 90 or 270 degrees. */
  public static Rect loadOrientedBitmapBounds(Context context, Uri uri) {
    BitmapFactory.Options options = decodeBounds(context, uri);
    // getRotation returns only 0, 90, 180 or 270, so this holds for 90 and 270.
    if (getRotation(context, uri) % 180 != 0) {
      return new Rect(0, 0, options.outHeight, options.outWidth);
    }
    return new Rect(0, 0, options.outWidth, options.outHeight);
  }

  /**
   * Decodes the image upright, subsampled by powers of two until neither side exceeds maxSize.
   * Returns null when it cannot be read.
   */
  public static Bitmap loadOrientedBitmap(Context context, Uri uri, int maxSize) {
    BitmapFactory.Options bounds = decodeBounds(context, uri);
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = 1;
    // Integer division against powers of two: 5000x3000 with maxSize 2048 gives 5000, then 2500,
    // then 1250, so inSampleSize ends at 4.
    while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > maxSize) {
      options.inSampleSize *= 2;
    }
    Bitmap bitmap = null;
    InputStream in = null;
    try {
      in = context.getContentResolver().openInputStream(uri);
      // Returns null when the stream cannot be decoded; the missing-file case also leaves bitmap
      // null.
      bitmap = BitmapFactory.decodeStream(in, null, options);
    } catch (FileNotFoundException e) {
      Log.e(TAG, "Image not found: " + uri, e);
    } finally {
      IoUtils.closeStream(in);
    }
    int rotation = getRotation(context, uri);
    if (bitmap != null && rotation != 0) {
      Matrix matrix = new Matrix();
      matrix.postRotate(rotation);
      // With the rotation matrix the copy comes out turned, so a 90 or 270 degree turn swaps its
      // width and height.
      Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
          matrix, true);
      // createBitmap can hand back the source itself when nothing changes, and recycling it then
      // would free the result.
      if (rotated != bitmap) {
        bitmap.recycle();
      }
      bitmap = rotated;
    }
    return bitmap;
  }

  public static void saveJpeg(Bitmap bitmap, int quality, File file) throws FileNotFoundException {
    FileOutputStream out = new FileOutputStream(file);
    try {
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
    } finally {
      IoUtils.closeStream(out);
    }
  }

  private static BitmapFactory.Options decodeBounds(Context context, Uri uri) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Only outWidth and outHeight are filled; no pixels are allocated.
    options.inJustDecodeBounds = true;
    InputStream in = null;
    try {
      in = context.getContentResolver().openInputStream(uri);
      BitmapFactory.decodeStream(in, null, options);
    } catch (FileNotFoundException e) {
      Log.e(TAG, "Image not found: " + uri, e);
    } finally {
      IoUtils.closeStream(in);
    }
    return options;
  }

  /** Clockwise degrees from the EXIF orientation; 0 when there is none. */
  private static int getRotation(Context context, Uri uri) {
    InputStream in = null;
    try {
      in = context.getContentResolver().openInputStream(uri);
      int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
          ExifInterface.ORIENTATION_NORMAL);
      switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          return 90;
        case ExifInterface.ORIENTATION_ROTATE_180:
          return 180;
        case ExifInterface.ORIENTATION_ROTATE_270:
          return 270;
        // Mirrored and undefined orientations also fall here, so no flip is ever applied.
        default:
          return 0;
      }
    } catch (IOException e) {
      // A failure to open or parse the stream counts as no rotation.
      return 0;
    } finally {
      IoUtils.closeStream(in);
    }
  }
}
