/*
 * Tests RenderingThread's thumbnail path from request to callback. A request carries a key, a
 * photo Uri and a state, and the outcome comes back through Callbacks. Each test idles the main
 * looper after destroy() so those callbacks run. One test checks that a readable photo gives a
 * bitmap of the favourite icon size under the same key. The other uses a provider that refuses to
 * open its file and checks that the SecurityException reaches onRenderFailed.
 */
package com.tornelix.shift.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.tornelix.shift.R;
import com.tornelix.shift.model.FilterPoint;
import com.tornelix.shift.model.FilterState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RenderingThreadTest {

  @Test public void rendersAFavoriteThumbnailOfIconSize() {
    Context context = RuntimeEnvironment.getApplication();
    Uri photo = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sample_photo);
    FilterState state = new FilterState();
    for (int i = 0; i < 3; i++) {
      state.points.add(new FilterPoint(new PointF(0.5f, 0.5f), 0xff0000ff, 0, 1, 0, 0, 0, 0, 0));
    }
    // A one-element array lets the anonymous callback store the result, since it can only capture
    // effectively final locals.
    final RenderingThread.RenderResult[] rendered = new RenderingThread.RenderResult[1];

    // As EditFragment drives it: a request per favourite, the result back on the main thread.
    RenderingThread thread = new RenderingThread(context);
    thread.setCallbacks(new RenderingThread.Callbacks() {
      @Override public void onImageRendered(RenderingThread.RenderResult result) {
        rendered[0] = result;
      }

      @Override public void onRenderFailed(Throwable throwable) {
        // Any failure fails the test and keeps the cause.
        throw new AssertionError(throwable);
      }
    });
    thread.renderThumbnail("42", photo, state);
    thread.destroy(); // renders what was queued first, then joins the thread
    // Idling runs the callbacks posted to the main looper, so rendered[0] is set before the
    // assertions read it.
    shadowOf(Looper.getMainLooper()).idle();

    // Both sides come in pixels from the same dimension resource, so the check holds at any screen
    // density.
    int size = context.getResources().getDimensionPixelSize(R.dimen.favorite_icon_size);
    assertNotNull(rendered[0]);
    assertEquals("42", rendered[0].key);
    assertEquals(size, rendered[0].bitmap.getWidth());
    assertEquals(size, rendered[0].bitmap.getHeight());
  }

  /** Another app's photo whose read grant has been revoked since it was shared. */
  public static class RevokedProvider extends ContentProvider {
    /**
     * Every open throws SecurityException; the other members only fill in ContentProvider's
     * abstract methods.
     */
    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
      throw new SecurityException("Permission Denial: " + uri);
    }

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }

  @Test public void reportsAThumbnailThatCannotBeRead() {
    // Registers the provider under the authority "revoked", which the content Uri below resolves
    // to.
    Robolectric.setupContentProvider(RevokedProvider.class, "revoked");
    final Throwable[] failed = new Throwable[1];
    RenderingThread thread = new RenderingThread(RuntimeEnvironment.getApplication());
    thread.setCallbacks(new RenderingThread.Callbacks() {
      @Override public void onImageRendered(RenderingThread.RenderResult result) {
        // Any success fails the test, because a refused read must not yield a bitmap.
        throw new AssertionError("rendered");
      }

      @Override public void onRenderFailed(Throwable throwable) {
        failed[0] = throwable;
      }
    });
    thread.renderThumbnail("7", Uri.parse("content://revoked/photo.jpg"), new FilterState());
    thread.destroy();
    shadowOf(Looper.getMainLooper()).idle();

    // instanceof is also false for null, so this checks both that a failure was reported and that
    // it is a SecurityException.
    assertTrue(failed[0] instanceof SecurityException);
  }
}
