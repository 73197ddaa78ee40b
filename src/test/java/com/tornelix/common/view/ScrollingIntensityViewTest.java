/*
 * Checks ScrollingIntensityView's two-way mapping between a value in 0..1 and its scroll offset.
 * layOut builds the view from attributes inside a real activity, sizes it exactly, and records
 * each value it reports into reported. The test then sets values, scrolls, and compares the
 * results in both directions.
 */
package com.tornelix.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tornelix.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollingIntensityViewTest {

  /**
   * A one-element array lets the lambda write the value. -1 means nothing has been reported yet.
   */
  private final float[] reported = {-1};

  private ScrollingIntensityView layOut(String orientation, int width, int height) {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    AttributeSet attrs = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.orientation, orientation)
        .addAttribute(R.attr.slider, "@com.tornelix.shift:drawable/slider")
        .build();
    ScrollingIntensityView view = new ScrollingIntensityView(activity, attrs);
    view.setOnValueChangeListener((v, value) -> reported[0] = value);
    FrameLayout root = new FrameLayout(activity);
    root.addView(view, new FrameLayout.LayoutParams(width, height));
    activity.setContentView(root);
    // Measures and lays out twice with exact specs, so the child width used for the scroll range
    // below is settled.
    for (int i = 0; i < 2; i++) {
      root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
      root.layout(0, 0, width, height);
    }
    return view;
  }

  @Test public void horizontalValueMapsToScrollXAndBack() {
    ScrollingIntensityView view = layOut("horizontal", 200, 40);
    View scroll = view.findViewById(R.id.intensity_scroll_view_horizontal);
    // The scroll range is the child's width minus the 200-pixel viewport.
    int max = ((android.view.ViewGroup) scroll).getChildAt(0).getWidth() - 200;

    view.setValue(0.25f);
    // setValue applies its scroll through the main looper, so the looper is idled before the
    // offset is read.
    shadowOf(Looper.getMainLooper()).idle();
    // For example, with max = 400, the value 0.25 gives an offset of 100.
    assertEquals((int) (max * 0.25f), scroll.getScrollX());

    scroll.scrollTo(max / 2, 0);
    // A scroll reports offset/max. The 0.01 tolerance covers max/2 rounding down when max is odd.
    assertEquals(0.5f, reported[0], 0.01f);
    // values past the ends are clamped when they become a scroll offset
    view.setValue(1.7f);
    shadowOf(Looper.getMainLooper()).idle();
    // 1.7 is beyond the top end, so the offset stops at max.
    assertEquals(max, scroll.getScrollX());
  }
}
