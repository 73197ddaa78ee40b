/*
 * Checks InfoActivity: every link in its text uses the no-underline span, and each of four buttons
 * starts a view intent for its own page.
 */
package com.tornelix.shift.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

  @Test public void showsLinkedTextWithoutUnderlinesAndButtonsOpenTheirPages() {
    InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();

    URLSpan[] spans = ((Spanned) activity.text.getText()).getSpans(0, activity.text.length(), URLSpan.class);
    // Without this check, an empty span array would pass the loop below without testing anything.
    assertTrue(spans.length > 0);
    for (URLSpan span : spans) {
      assertTrue(span instanceof InfoActivity.URLSpanNoUnderline);
    }

    // Each click is checked right after it, because getNextStartedActivity takes the oldest
    // started intent off the queue.
    activity.instagramButton.performClick();
    assertView(activity, "http://instagram.com/example_app");
    activity.rateButton.performClick();
    assertView(activity, "market://details?id=com.tornelix.shift");
    activity.twitterButton.performClick();
    assertView(activity, "https://twitter.com/ExampleApps");
    activity.facebookButton.performClick();
    assertView(activity, "http://www.facebook.com/000000000000000");
  }

  private static void assertView(InfoActivity activity, String url) {
    // Null if no activity was started, so the next line fails.
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    assertEquals(url, started.getDataString());
  }
}
