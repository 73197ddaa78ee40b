/*
 * Launches the edit screen and steps it through 60 frame advances, then checks the result. It
 * checks that the renderer holds the expected image Uri and that the button mask sits exactly on
 * the renderer's image rectangle with three FilterPointButton children. It also checks that
 * onboarding leaves only the shuffle button showing, at scale 1.3 with its tooltip, while the
 * toolbar is invisible.
 */
package com.tornelix.shift.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.tornelix.shift.R;
import com.tornelix.shift.view.FilterPointButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

  @Test public void launcherOpensTheSamplePhotoWithThreePointsAndGrowsTheShuffleButtonIn() throws Exception {
    EditScreen s = EditScreen.launch();
    EditFragment fragment = s.fragment();
    for (int i = 0; i < 60; i++) s.frames(16); // the mask's layout and the shuffle button's growth

    // The Uri is compared parsed and whole, so the resource id in it must match the renderer's
    // exactly.
    assertEquals(Uri.parse("android.resource://com.tornelix.shift/2131165191"), fragment.renderer.getImageUri());

    RectF rect = fragment.renderer.getImageRect();
    ViewGroup mask = (ViewGroup) s.view(R.id.button_mask);
    // A delta of 0 means the mask must sit on the rect's corner exactly, not nearly.
    assertEquals(rect.left, mask.getTranslationX(), 0f);
    assertEquals(rect.top, mask.getTranslationY(), 0f);
    // The float width is cast to int, which truncates, so a rect 300.7 wide expects a mask 300
    // wide.
    assertEquals((int) rect.width(), mask.getWidth());
    assertEquals(3, mask.getChildCount());
    for (int i = 0; i < 3; i++) {
      assertTrue(mask.getChildAt(i) instanceof FilterPointButton);
    }

    // onboarding: only the shuffle button shows, grown past full size, with its tooltip
    View shuffle = s.view(R.id.shuffle);
    assertEquals(View.VISIBLE, shuffle.getVisibility());
    // The scale must read 1.3, within 0.01, once all 60 frame steps have run.
    assertEquals(1.3f, shuffle.getScaleX(), 0.01f);
    assertEquals(View.INVISIBLE, s.view(R.id.toolbar).getVisibility());
    assertEquals(View.VISIBLE, s.view(R.id.tooltip_shuffle).getVisibility());
  }
}
