/*
 * Drives the edit screen end to end through EditScreen: a shared photo, a favourite's thumbnail,
 * export to the share screen, choosing a photo from the add menu, a failing remove-ads purchase,
 * and the menu items and gesture tooltip that open other screens. Each test builds its screen and
 * taps toolbar items through menu(). It polls with await() for work that finishes on other threads
 * or in later frames. It then asserts on views, started intents, the bitmap cache and written
 * files.
 */
package com.tornelix.shift.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tornelix.shift.R;
import com.tornelix.shift.ShiftApp;
import com.tornelix.shift.activity.ShareActivity;
import com.tornelix.shift.model.FilterPoint;
import com.tornelix.shift.util.TestStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditFlowsTest {
  /**
   * The Robolectric application; its cache directory holds the photos written here, and its
   * external Pictures directory is where the export is expected.
   */
  private final Context app = RuntimeEnvironment.getApplication();

  /** A 40x20 JPEG whose EXIF turns it a quarter: a 20x40 photo. */
  private Uri photo(String name) throws Exception {
    // The JPEG's pixels are 40 wide and 20 high. The EXIF orientation tag set afterwards is what
    // should make the app treat it as 20x40, which the export test checks against the exported
    // file's size.
    File file = new File(app.getCacheDir(), name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    // saveAttributes rewrites the file in place, so the tag is set only after try-with-resources
    // has closed the stream above.
    ExifInterface exif = new ExifInterface(file.getPath());
    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
    exif.saveAttributes();
    return Uri.fromFile(file);
  }

  /** The toolbar menu's item, tapped. */
  private static MenuItem menu(EditScreen s, int id) {
    // Calls the fragment's onOptionsItemSelected directly instead of tapping the view, then runs
    // 100 ms of frames so work posted by the item can run. The item is returned so a test can
    // check it afterwards, for example its visibility.
    MenuItem item = ((Toolbar) s.view(R.id.toolbar)).getMenu().findItem(id);
    s.fragment().onOptionsItemSelected(item);
    s.frames(100);
    return item;
  }

  /**
   * Polls check up to 500 times, sleeping 10 ms and running 10 ms of main-looper frames between
   * tries, so background threads and main-thread posts both advance. It returns the first non-null
   * value, or null once all tries, about 5 s of sleeping, are used. Returning true or null from
   * check turns it into a wait for a condition.
   */
  private static <T> T await(EditScreen s, Supplier<T> check) throws InterruptedException {
    T t = null;
    // The assignment inside the condition keeps the last value read, so a success on the first try
    // skips the sleep entirely.
    for (int i = 0; i < 500 && (t = check.get()) == null; i++) {
      Thread.sleep(10);
      s.frames(10);
    }
    return t;
  }

  @Test public void sharedPhotoPlacesPointsSavesThumbnailsAndExportsAtItsSize() throws Exception {
    EditScreen s = new EditScreen(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
        .putExtra(Intent.EXTRA_STREAM, photo("shared.jpg")));
    // The renderer's image rect is the photo's area in view coordinates; the button mask is
    // expected to sit exactly over it.
    RectF rect = s.fragment().renderer.getImageRect();
    View mask = s.view(R.id.button_mask);
    for (int i = 0; i < 50; i++) { // the mask's layout and the buttons' moves run frame by frame
      Thread.sleep(5);
      s.frames(20);
    }
    float x = mask.getTranslationX(), y = mask.getTranslationY();
    // RectF equality compares all four edges exactly, so the mask's translation and size must
    // match the rect with no rounding.
    assertEquals(rect, new RectF(x, y, x + mask.getWidth(), y + mask.getHeight()));
    for (int i = 0; i < 3; i++) {
      View b = ((ViewGroup) mask).getChildAt(i);
      // Positions are fractions of the photo rect, so a point at (0.5, 0.25) on a 200x100 rect
      // should have its button centred at (100, 25) inside the mask. A button's centre is its
      // translation plus half its width or height.
      FilterPoint p = s.state().points.get(i);
      assertEquals(rect.width() * p.getPosition().x, b.getTranslationX() + b.getWidth() / 2, 0.01f);
      assertEquals(rect.height() * p.getPosition().y, b.getTranslationY() + b.getHeight() / 2, 0.01f);
    }

    // The thumbnail is looked up under the saved state's hashCode as a decimal string. It is
    // polled for because it appears in the memory cache only after rendering ends.
    s.click(R.id.favorite);
    String key = String.valueOf(s.fragment().favoriteManager.getStates().get(0).hashCode());
    Bitmap thumb = await(s, () -> ShiftApp.get().getBitmapCache().containsInMemoryCache(key)
        ? ShiftApp.get().getBitmapCache().get(key).getBitmap() : null);
    // The thumbnail must be square, at the favourite icon size taken from resources.
    int size = app.getResources().getDimensionPixelSize(R.dimen.favorite_icon_size);
    assertEquals(size, thumb.getWidth());
    assertEquals(size, thumb.getHeight());
    // More frames let the row refresh once the thumbnail lands. The fragment's private
    // thumbnailIndices map, read by reflection, should then be empty, and the first row's image
    // should have a drawable.
    s.frames(500);
    assertTrue(EditScreen.<Map<?, ?>>get(s.fragment(), "thumbnailIndices").isEmpty()); // its row was refreshed
    RecyclerView list = (RecyclerView) s.view(R.id.favorites_list);
    assertNotNull(((ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image)).getDrawable());

    // Export finishes later, so the started activity is awaited. The ACTION_SEND intent arrives
    // wrapped inside an intent for ShareActivity, under EXTRA_INTENT.
    menu(s, R.id.menu_export);
    Intent started = await(s, () -> shadowOf(s.controller.get()).getNextStartedActivity());
    assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
    Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    File jpeg = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    assertEquals(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), jpeg.getParentFile());
    // Decoding only the bounds reads the size without allocating pixels. A result of 20x40 means
    // the export used the EXIF-turned size, not the raw 40x20.
    BitmapFactory.Options bounds = new BitmapFactory.Options();
    bounds.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(jpeg.getPath(), bounds);
    assertEquals(20, bounds.outWidth);
    assertEquals(40, bounds.outHeight);
  }

  @Test public void addChoosesAPhotoAndAsksBeforeReplacingOneNotTheSample() throws Exception {
    EditScreen s = EditScreen.launch();
    ShadowActivity host = shadowOf(s.controller.get());
    // From the sample image, add starts the chooser for a result at once, with no dialog.
    menu(s, R.id.menu_add);
    Intent chooser = host.getNextStartedActivityForResult().intent;
    assertEquals("com.example.imagechooser.CHOOSE_PHOTO", chooser.getAction());
    Uri photo = photo("chosen.jpg");
    // receiveResult delivers RESULT_OK with the photo as the data Uri. The renderer should then
    // hold that photo, with an empty undo list and undo disabled.
    host.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
    assertEquals(photo, s.fragment().renderer.getImageUri());
    assertTrue(s.undoList().isEmpty());
    assertFalse(s.view(R.id.undo).isEnabled());
    // (the shuffle posted for the next frame pushes the earlier state, as every shuffle does)

    menu(s, R.id.menu_add); // not the sample: start over?
    // With a user's photo loaded, add asks first, so nothing is started until the dialog is
    // answered.
    assertNull(host.getNextStartedActivityForResult());
    // The negative button keeps the current photo and starts nothing. Only the positive button, on
    // a second attempt, starts the chooser action again.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    s.frames(100);
    assertNull(host.getNextStartedActivityForResult());
    menu(s, R.id.menu_add);
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    s.frames(100);
    assertEquals(chooser.getAction(), host.getNextStartedActivityForResult().intent.getAction());
  }

  @Test public void removeAdsFailureShowsTheErrorButACancelDoesNot() throws Exception {
    TestStore store = TestStore.register();
    EditScreen s = EditScreen.launch();
    // TestStore is registered before launch so the billing helper reaches it. The test waits for a
    // non-null remove-ads price before buying.
    assertNotNull(await(s, () -> s.controller.get().getIabHelper().getRemoveAdsPrice()));
    store.buyResponse = 1; // the user cancelled
    menu(s, R.id.menu_remove_ads);
    // Waiting for the first buy request ensures the cancelled purchase has gone through before the
    // failure response is set for the second.
    await(s, () -> store.buyRequests == 1 ? true : null);
    store.buyResponse = 6; // the store failed
    MenuItem item = menu(s, R.id.menu_remove_ads);
    // Only the failed purchase shows a dialog: exactly one dialog has been shown across both
    // attempts, ads still show, and the menu item stays visible.
    AlertDialog dialog = await(s, ShadowAlertDialog::getLatestAlertDialog);
    assertEquals("The purchase could not be completed.", shadowOf(dialog).getMessage().toString());
    assertEquals(1, ShadowDialog.getShownDialogs().size());
    assertTrue(s.controller.get().getIabHelper().shouldShowAds());
    assertTrue(item.isVisible());
  }

  @Test public void menuOpensTheOtherScreensAndTheGestureTooltipOpensHelpWithoutControls() throws Exception {
    // commit writes the onboarding flag before launch, so this launch reaches the gesture tooltip.
    android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putBoolean("onboarding_complete", true).commit();
    EditScreen s = EditScreen.launch();
    ShadowActivity shadow = shadowOf(s.controller.get());

    // Each menu item starts its screen directly. The inspiration screen is named by a class string
    // and carries a skip_tag extra.
    menu(s, R.id.menu_inspiration);
    Intent inspiration = shadow.getNextStartedActivity();
    assertEquals("com.tornelix.common.inspiration.activities.InspirationActivity", inspiration.getComponent().getClassName());
    assertEquals("shiftpromo", inspiration.getStringExtra("skip_tag"));
    menu(s, R.id.menu_info);
    assertEquals(com.tornelix.shift.activity.InfoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    menu(s, R.id.menu_help);
    Intent help = shadow.getNextStartedActivity();
    assertEquals(com.tornelix.shift.activity.HelpActivity.class.getName(), help.getComponent().getClassName());
    // With a default of true, this passes whether the help intent from the menu sets show_controls
    // to true or leaves it out.
    assertTrue(help.getBooleanExtra("show_controls", true));

    // after onboarding the gesture tooltip comes up; tapping it opens the gesture videos alone
    for (int i = 0; i < 700; i++) s.frames(16);
    // The 700 steps of 16 ms above, about 11.2 s, give the tooltip time to appear.
    View tooltip = s.view(R.id.tooltip_gesture);
    assertEquals(View.VISIBLE, tooltip.getVisibility());
    tooltip.performClick();
    Intent videos = await(s, shadow::getNextStartedActivity);
    assertEquals(com.tornelix.shift.activity.HelpActivity.class.getName(), videos.getComponent().getClassName());
    // Because the default is true, only an explicit false passes, so the tooltip's intent must set
    // it.
    assertFalse(videos.getBooleanExtra("show_controls", true));
  }
}
