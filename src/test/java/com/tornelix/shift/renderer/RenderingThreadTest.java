package com.tornelix.shift.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;

import com.tornelix.shift.R;
import com.tornelix.shift.model.FilterPoint;
import com.tornelix.shift.model.FilterState;

import org.junit.Test;
import org.junit.runner.RunWith;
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
    final RenderingThread.RenderResult[] rendered = new RenderingThread.RenderResult[1];

    // As EditFragment drives it: a request per favourite, the result back on the main thread.
    RenderingThread thread = new RenderingThread(context);
    thread.setCallbacks(new RenderingThread.Callbacks() {
      @Override public void onImageRendered(RenderingThread.RenderResult result) {
        rendered[0] = result;
      }

      @Override public void onRenderFailed(Throwable throwable) {
        throw new AssertionError(throwable);
      }
    });
    thread.renderThumbnail("42", photo, state);
    thread.destroy(); // renders what was queued first, then joins the thread
    shadowOf(Looper.getMainLooper()).idle();

    int size = context.getResources().getDimensionPixelSize(R.dimen.favorite_icon_size);
    assertNotNull(rendered[0]);
    assertEquals("42", rendered[0].key);
    assertEquals(size, rendered[0].bitmap.getWidth());
    assertEquals(size, rendered[0].bitmap.getHeight());
  }
}
