/*
 * Sends synthetic touch events to the photo view and checks how gestures act on the filter points.
 * A double tap pulls outlying points in, a two-finger turn rotates points about the fingers'
 * midpoint, and a long press hides the filters until release. Points are placed directly in the
 * fragment's state as fractions of the photo rect, and their positions are read back from it.
 */
package com.tornelix.shift.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tornelix.shift.R;
import com.tornelix.shift.model.FilterState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditGesturesTest {
  /**
   * One down time shared by the events of a gesture, as MotionEvent expects within a gesture.
   */
  private final long down = SystemClock.uptimeMillis();

  /** One event on the photo, fingers at x0,y0 (and x1,y1 when two are down). */
  private static void touch(View photo, long downTime, long time, int action, float... xy) {
    // xy holds one x,y pair per finger, and the pointer ids are the finger indexes, so four values
    // make two pointers with ids 0 and 1.
    int count = xy.length / 2;
    MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
    for (int i = 0; i < count; i++) {
      props[i] = new MotionEvent.PointerProperties();
      props[i].id = i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xy[i * 2];
      coords[i].y = xy[i * 2 + 1];
    }
    photo.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
  }

  private static void place(FilterState state, float... xy) {
    // Consecutive pairs go to consecutive points, so xy must hold two values for every point in
    // the state.
    for (int i = 0; i < state.points.size(); i++) {
      state.points.get(i).setPosition(new PointF(xy[i * 2], xy[i * 2 + 1]));
    }
  }

  private static void assertAt(FilterState state, int i, float x, float y) {
    assertEquals(x, state.points.get(i).getPosition().x, 0.001f);
    assertEquals(y, state.points.get(i).getPosition().y, 0.001f);
  }

  @Test public void doubleTapPullsPointsInsideTheBox() throws Exception {
    EditScreen s = EditScreen.launch();
    View photo = s.view(R.id.filter_edit_view);
    place(s.state(), 1.2f, 0.5f, -0.3f, 0.2f, 0.5f, 0.5f);
    // Two quick taps 150 ms apart at the same spot form the double tap.
    touch(photo, down, down, MotionEvent.ACTION_DOWN, 100, 100);
    touch(photo, down, down + 50, MotionEvent.ACTION_UP, 100, 100);
    touch(photo, down + 150, down + 150, MotionEvent.ACTION_DOWN, 100, 100);
    touch(photo, down + 150, down + 200, MotionEvent.ACTION_UP, 100, 100);
    // Point 0's x is brought from 1.2 to 0.95, and its y is scaled by the same 0.95/1.2 (0.5
    // becomes about 0.396). Point 2, already inside, stays put.
    assertAt(s.state(), 0, 0.95f, 0.5f * 0.95f / 1.2f);
    assertAt(s.state(), 1, 0.05f, 0.415f);
    assertAt(s.state(), 2, 0.5f, 0.5f);
  }

  @Test public void twoFingerTurnTurnsPointsAboutItsFocus() throws Exception {
    EditScreen s = EditScreen.launch();
    View photo = s.view(R.id.filter_edit_view);
    RectF rect = s.fragment().renderer.getImageRect();
    // The fingers turn a quarter clockwise about (150, 100) on the screen.
    float cx = (150 - rect.left) / rect.width();
    float cy = (100 - rect.top) / rect.height();
    // The fingers go from (100,100),(200,100) to (150,50),(150,150), keeping their midpoint at
    // (150,100). Point 0 sits on the focus and stays; point 1, 0.1 to the right, should end 0.1
    // below; point 2, 0.2 above, should end 0.2 to the right.
    place(s.state(), cx, cy, cx + 0.1f, cy, cx, cy - 0.2f);
    touch(photo, down, down, MotionEvent.ACTION_DOWN, 100, 100);
    // The second finger's down action carries pointer index 1 in its index bits.
    touch(photo, down, down + 10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
        100, 100, 200, 100);
    touch(photo, down, down + 20, MotionEvent.ACTION_MOVE, 150, 50, 150, 150);
    assertAt(s.state(), 0, cx, cy);
    assertAt(s.state(), 1, cx, cy + 0.1f);
    assertAt(s.state(), 2, cx + 0.2f, cy);
  }

  @Test public void longPressShowsTheOriginalUntilRelease() throws Exception {
    EditScreen s = EditScreen.launch();
    View photo = s.view(R.id.filter_edit_view);
    touch(photo, down, down, MotionEvent.ACTION_DOWN, 100, 100);
    // A second with no move or release counts as a long press, which turns filter drawing off
    // until the finger lifts.
    s.frames(1000);
    assertFalse(s.fragment().renderer.isDrawFilters());
    touch(photo, down, down + 1000, MotionEvent.ACTION_UP, 100, 100);
    assertTrue(s.fragment().renderer.isDrawFilters());
  }
}
