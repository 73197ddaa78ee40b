/*
 * Checks AppRater's launch counting and prompt rules, starting from a fresh Robolectric
 * application in each test.
 */
package com.tornelix.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

  @Test public void promptsFromTheThirdLaunchUntilToldNotTo() {
    Context context = RuntimeEnvironment.getApplication();
    // the app's start (ShiftApp) counted the first launch
    assertFalse(AppRater.shouldPrompt(context));
    AppRater.trackAppLaunch(context);
    assertFalse(AppRater.shouldPrompt(context));
    AppRater.trackAppLaunch(context);
    // Two more tracked launches on top of the first make three, and the prompt turns on.
    assertTrue(AppRater.shouldPrompt(context));

    AppRater.dontShowAgain(context);
    // dontShowAgain turns the prompt off even though the launch count is still met.
    assertFalse(AppRater.shouldPrompt(context));
  }

  @Test public void aDayRequirementHoldsThePromptBack() {
    Context context = RuntimeEnvironment.getApplication();
    AppRater.setPromptRequirements(context, 1, 2);
    // With its second value at 2 the prompt is held back, and at 0 it shows at once.
    assertFalse(AppRater.shouldPrompt(context));
    AppRater.setPromptRequirements(context, 1, 0);
    assertTrue(AppRater.shouldPrompt(context));
  }
}
