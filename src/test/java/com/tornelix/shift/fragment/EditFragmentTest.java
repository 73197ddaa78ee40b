/*
 * Checks EditFragment's own behaviour through EditScreen: the ordered shuffles of onboarding and
 * the undo stack they fill, migrating and saving favourites, applying a copy of a favourite, the
 * intensity slider and hue strip, what survives recreation, and editing a photo shared or viewed
 * from another app. The state and undo list are read from the fragment's private fields by
 * reflection. Shared preferences show how far onboarding has got.
 */
package com.tornelix.shift.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.tornelix.shift.R;
import com.tornelix.shift.model.FilterPoint;
import com.tornelix.shift.model.FilterState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditFragmentTest {

  @Test public void shuffleWalksStylesAndPushesUndoUntilOnboardingEnds() throws Exception {
    EditScreen s = EditScreen.launch();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(s.controller.get());
    // A launched screen has three filter points, each with one button in the mask.
    assertEquals(3, ((ViewGroup) s.view(R.id.button_mask)).getChildCount());
    // The launch shuffles twice (setImage's and intialize's posts): styles 0 then 1, nothing pushed.
    assertEquals(2, prefs.getInt("orderedShuffleIntro", 0));
    assertTrue(s.undoList().isEmpty());
    // The first two styles give every point one of three fixed colours and an additive of 0.5.
    for (FilterPoint p : s.state().points) {
      assertTrue(Arrays.asList(0xFF29B6F6, 0xFF4CAF50, 0xFF7E57C2).contains(p.getColor()));
      assertEquals(0.5f, p.getAdditive(), 0f);
    }

    // A copy is taken before the third shuffle; FilterState equality lets it match the state
    // pushed onto the undo list.
    FilterState before = new FilterState(s.state());
    s.click(R.id.shuffle);
    for (FilterPoint p : s.state().points) { // style 2: multiply 0 or 0.8
      assertTrue(p.getMultiply() == 0f || p.getMultiply() == 0.8f);
    }
    // From the third shuffle on, each shuffle pushes the previous state and enables undo, while
    // onboarding is still incomplete.
    assertEquals(before, s.undoList().peek());
    assertTrue(s.view(R.id.undo).isEnabled());
    assertFalse(prefs.getBoolean("onboarding_complete", false));

    s.click(R.id.shuffle); // the fourth shuffle ends onboarding; the controls fade in
    // Two seconds of frames let the controls' fade-in finish.
    s.frames(2000);
    assertTrue(prefs.getBoolean("onboarding_complete", false));
    assertEquals(View.VISIBLE, s.view(R.id.favorite).getVisibility());
    assertEquals(255, ((ImageView) s.view(R.id.favorite)).getImageAlpha()); // faded in as a view, not its image

    // Two undos walk back past both pushed states. After the first, one entry remains and undo
    // stays enabled; after the second, the state equals the copy and undo is disabled.
    s.click(R.id.undo);
    assertTrue(s.view(R.id.undo).isEnabled());
    s.click(R.id.undo);
    assertEquals(before, s.state());
    assertFalse(s.view(R.id.undo).isEnabled());

    int textured = 0;
    for (int i = 0; i < 40; i++) { // a texture is turned by whole quarter turns
      s.fragment().shuffle();
      if (s.state().textureName == null) continue;
      textured++;
      // A quarter-turn matrix has one of m[0] and m[1] zero (cos 90° = 0, sin 0° = 0), so their
      // product is zero, while other angles give a nonzero product. Forty shuffles make it likely
      // that some land on a texture, which the test asserts.
      float[] m = s.state().textureTransform;
      assertEquals(0, m[0] * m[1], 1e-5f);
    }
    assertTrue(textured > 0);
  }

  @Test public void favouritesMigrateSaveNamedCopiesFirstAndApplyCopies() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    FilterState old = new FilterState();
    old.name = "Old";
    old.points.add(new FilterPoint());
    // An old favourites file is written as a JSON array in the external cache directory; launching
    // should take it away.
    File oldFile = new File(app.getExternalCacheDir(), "favorites.json");
    Files.write(oldFile.toPath(), new Gson().toJson(Arrays.asList(old)).getBytes());

    EditScreen s = EditScreen.launch();
    assertFalse(oldFile.exists());
    // Saving puts the new favourite, named from one of eight preset names, ahead of the migrated
    // "Old" in favorites.json in the files directory. It also disables the favourite button.
    s.click(R.id.favorite);
    FilterState[] saved = new Gson().fromJson(
        new FileReader(new File(app.getFilesDir(), "favorites.json")), FilterState[].class);
    assertEquals(2, saved.length);
    assertEquals(s.state(), saved[0]);
    assertTrue(Arrays.asList("Dawn", "Ember", "Lagoon", "Meadow", "Dusk", "Haze", "Bloom", "Frost").contains(saved[0].name));
    assertEquals("Old", saved[1].name);
    assertFalse(s.view(R.id.favorite).isEnabled());

    RecyclerView list = (RecyclerView) s.view(R.id.favorites_list);
    s.frames(500);
    // Tapping the second row applies that favourite as a copy: equal to it but not the same
    // instance. The previous state, the one just saved, is pushed to undo, and only the tapped
    // row's image is activated.
    list.findViewHolderForAdapterPosition(1).itemView.performClick();
    s.frames(500);
    assertEquals(s.fragment().favoriteManager.getStates().get(1), s.state());
    assertNotSame(s.fragment().favoriteManager.getStates().get(1), s.state());
    assertEquals(saved[0], s.undoList().peek());
    assertTrue(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image).isActivated());
    assertFalse(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).isActivated());
  }

  @Test public void intensitySliderAndHueStripSetStrengthAndWrappingHue() throws Exception {
    EditScreen s = EditScreen.launch();
    ViewGroup intensity = (ViewGroup) s.view(R.id.intensity);
    HorizontalScrollView scroll = (HorizontalScrollView) intensity.getChildAt(0);
    // The slider's range is its content width minus its visible width, so scrolling to a quarter
    // of that range sets the strength to 0.25.
    int max = scroll.getChildAt(0).getWidth() - intensity.getWidth();
    scroll.scrollTo(max / 4, 0);
    assertEquals(0.25f, s.state().filterStrength, 0.01f);

    RecyclerView hue = (RecyclerView) s.view(R.id.hue_shift);
    assertEquals(0f, s.state().hueShift, 0f);
    // Scrolling by 0.9 of the strip's width sets a hue of 0.9. A further 0.3 reaches 1.2, and 1.2
    // - 2 gives -0.8.
    hue.scrollBy(hue.getWidth() * 9 / 10, 0);
    assertEquals(0.9f, s.state().hueShift, 0.01f);
    hue.scrollBy(hue.getWidth() * 3 / 10, 0); // past the end: 0.9 + 0.3 wraps to -0.8
    assertEquals(-0.8f, s.state().hueShift, 0.01f);
  }

  @Test public void stateUndoListAndImageSurviveRecreation() throws Exception {
    EditScreen s = EditScreen.launch();
    s.click(R.id.shuffle);
    FilterState state = s.state();
    // The undo list is copied into a list so the two can be compared element by element after
    // recreation.
    List<FilterState> undo = new ArrayList<>(s.undoList());
    Uri image = s.fragment().renderer.getImageUri();

    s = s.recreate();
    assertEquals(state, s.state());
    assertEquals(undo, new ArrayList<>(s.undoList()));
    assertEquals(image, s.fragment().renderer.getImageUri());
  }

  @Test public void shuffleTooltipShowsAgainAfterRecreation() throws Exception {
    EditScreen s = EditScreen.launch();
    for (int i = 0; i < 50; i++) s.frames(20); // the shuffle button grows in, then the tooltip shows
    assertEquals(View.VISIBLE, s.view(R.id.tooltip_shuffle).getVisibility());
    s = s.recreate(); // it was marked shown, so only the saved state brings it back
    assertEquals(View.VISIBLE, s.view(R.id.tooltip_shuffle).getVisibility());
  }

  @Test public void sharedOrViewedPhotoIsEdited() throws Exception {
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.jpg");
    try (FileOutputStream out = new FileOutputStream(file)) {
      Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    Uri photo = Uri.fromFile(file);
    EditScreen sent = new EditScreen(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
        .putExtra(Intent.EXTRA_STREAM, photo));
    assertEquals(photo, sent.fragment().renderer.getImageUri());
    // This JPEG has no EXIF orientation, so its 40x20 pixels should give an image rect with an
    // aspect of 2.
    assertEquals(2f, sent.fragment().imageRect.width() / sent.fragment().imageRect.height(), 0.01f);

    // An ACTION_VIEW intent with the photo as its data should load the same photo as ACTION_SEND
    // with EXTRA_STREAM.
    EditScreen viewed = new EditScreen(new Intent(Intent.ACTION_VIEW, photo));
    assertEquals(photo, viewed.fragment().renderer.getImageUri());
  }
}
