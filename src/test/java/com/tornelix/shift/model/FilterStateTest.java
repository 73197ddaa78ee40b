/*
 * Checks the two ways a FilterState is duplicated. The copy constructor's result must share no
 * point, position or transform array with its source. The Parcel round trip must give back an
 * equal state with an equal hash and each point's values in the right fields.
 */
package com.tornelix.shift.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.PointF;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FilterStateTest {

  private static FilterState sampleState() {
    ArrayList<FilterPoint> points = new ArrayList<>();
    // The seven floats after the colour all differ, so a parcel that swapped two of them would be
    // caught; the read-back test expects 0.7 as saturation and 0.6 as difference.
    points.add(new FilterPoint(new PointF(0.2f, 0.3f), 0xff00ff00, 0.1f, 0.5f, 0.2f, 0.3f, 0.4f, 0.6f, 0.7f));
    points.add(new FilterPoint(new PointF(0.8f, 0.9f), 0xffff0000, 0f, 1f, 0f, 0f, 0f, 0f, 0f));
    float[] transform = new float[16];
    transform[0] = 2f;
    return new FilterState("Dawn", points, 0.6f, 1f, -0.4f, "grain", 0.85f, 1f, 0f, transform);
  }

  @Test public void copyIsDeepSoEditingItLeavesTheOriginal() {
    FilterState original = sampleState();
    FilterState copy = new FilterState(original);
    assertEquals(original, copy);

    // The PointF is changed in place rather than replaced, which tests that the copy gave each
    // point its own position object.
    copy.points.get(0).getPosition().x = 0.9f;
    copy.points.get(1).setColor(0xff0000ff);
    copy.textureTransform[0] = 3f;

    assertEquals(0.2f, original.points.get(0).getPosition().x, 0f);
    assertEquals(0xffff0000, original.points.get(1).getColor());
    assertEquals(2f, original.textureTransform[0], 0f);
    // The edits above must make the copy unequal, so equals has to look at point contents and the
    // transform.
    assertNotEquals(original, copy);
  }

  @Test public void parcelRoundTripKeepsEveryField() {
    FilterState original = sampleState();
    Parcel parcel = Parcel.obtain();
    original.writeToParcel(parcel, 0);
    // Rewinds to the start; otherwise createFromParcel would read from the end of what was
    // written.
    parcel.setDataPosition(0);
    FilterState read = FilterState.CREATOR.createFromParcel(parcel);
    parcel.recycle();

    assertEquals(original, read);
    assertEquals(original.hashCode(), read.hashCode());
    FilterPoint point = read.points.get(0);
    assertEquals(0.7f, point.getSaturation(), 0f);
    assertEquals(0.6f, point.getDifference(), 0f);
    assertEquals(0.3f, point.getPosition().y, 0f);
  }
}
