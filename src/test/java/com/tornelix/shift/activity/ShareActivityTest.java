/*
 * Drives ShareActivity, the screen started with a send intent, through each of its entries:
 * sharing to another app, saving to disk, reopening in this app, the rate button and an ad-removal
 * upsell. launch writes a small JPEG, registers four apps with the package manager for the send
 * intent, and starts the activity with that intent as EXTRA_INTENT. The helpers find entries by
 * the text of their app_icon view, across the preferred list and the all-apps list.
 */
package com.tornelix.shift.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornelix.common.util.AppRater;
import com.tornelix.shift.R;
import com.tornelix.shift.util.TestStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

  private final Application app = RuntimeEnvironment.getApplication();
  private File photo;

  /** Starts the share screen as EditFragment does after an export, with a few share targets. */
  private ShareActivity launch() throws Exception {
    // Every launch rewrites the same file, so the second launch in the save test gets a fresh
    // photo after the first one was moved away.
    photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shift_0.5.jpg");
    try (FileOutputStream out = new FileOutputStream(photo)) {
      Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    Intent send = new Intent();
    send.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    send.setAction(Intent.ACTION_SEND);
    send.setType("image/jpeg");
    send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
    // One target uses the Instagram package name. The test below expects it in the preferred list,
    // while the other three go to all apps.
    for (String name : Arrays.asList("Mail", "Instagram", "Drive", "Chat")) {
      ResolveInfo ri = new ResolveInfo();
      ri.activityInfo = new ActivityInfo();
      ri.activityInfo.packageName = name.equals("Instagram") ? "com.instagram.android" : "com.example." + name;
      ri.activityInfo.name = "Share";
      ri.activityInfo.applicationInfo = new ApplicationInfo();
      ri.activityInfo.applicationInfo.packageName = ri.activityInfo.packageName;
      ri.nonLocalizedLabel = name;
      // Registered for this exact intent, so resolving it returns these four targets.
      shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, ri);
    }
    Intent chooser = new Intent(app, ShareActivity.class);
    chooser.putExtra(Intent.EXTRA_INTENT, send);
    return Robolectric.buildActivity(ShareActivity.class, chooser).setup().get();
  }

  private static List<TextView> entries(ShareActivity activity, int... listIds) {
    List<TextView> entries = new ArrayList<>();
    for (int id : listIds) {
      ViewGroup list = (ViewGroup) activity.findViewById(id);
      // Each list child holds an app_icon TextView whose text is the entry's title.
      for (int i = 0; i < list.getChildCount(); i++) entries.add((TextView) list.getChildAt(i).findViewById(R.id.app_icon));
    }
    return entries;
  }

  private static String titles(ShareActivity activity, int listId) {
    return entries(activity, listId).stream().map(e -> e.getText().toString()).collect(Collectors.joining(";"));
  }

  private static TextView entry(ShareActivity activity, String title) {
    // get throws NoSuchElementException when no entry has this title.
    return entries(activity, R.id.preferred_apps, R.id.all_apps).stream()
        .filter(e -> e.getText().toString().equals(title)).findFirst().get();
  }

  @Test public void listsPreferredThenAllAppsAndSharesToTheTappedOne() throws Exception {
    ShareActivity activity = launch();
    // The screen's own three entries come first, then Instagram. The all-apps list comes out
    // sorted by label (Chat, Drive, Mail), even though the apps were registered as Mail,
    // Instagram, Drive, Chat.
    assertEquals("Reshift;Save to disk;Fragment;Instagram", titles(activity, R.id.preferred_apps));
    // The banner is looked up in the parent view of the Fragment entry.
    TextView banner = (TextView) ((View) entry(activity, "Fragment").getParent()).findViewById(R.id.banner);
    assertEquals(View.VISIBLE, banner.getVisibility());
    assertEquals("Also by Tornelix", banner.getText().toString());
    assertEquals("Chat;Drive;Mail", titles(activity, R.id.all_apps));

    entry(activity, "Mail").performClick();
    Intent started = shadowOf(activity).getNextStartedActivity();
    // The share goes to the tapped component with the same action and stream, and then the screen
    // finishes.
    assertEquals(new ComponentName("com.example.Mail", "Share"), started.getComponent());
    assertEquals(Intent.ACTION_SEND, started.getAction());
    assertEquals(Uri.fromFile(photo), started.getParcelableExtra(Intent.EXTRA_STREAM));
    assertTrue(activity.isFinishing());
  }

  @Test public void saveToDiskMovesThePhotoAndToastsAfterTheInterstitial() throws Exception {
    ShareActivity activity = launch();
    entry(activity, "Save to disk").performClick();
    // The saved file is in the public Pictures/shift folder, named SHIFT_ followed by eight
    // digits, six digits and a number.
    File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shift").listFiles();
    assertEquals(1, saved.length);
    assertTrue(saved[0].getName().matches("SHIFT_\\d{8}_\\d{6}_\\d+\\.jpg"));
    // The photo is moved, not copied.
    assertFalse(photo.exists());
    // A media-scanner broadcast is sent for the new file.
    Intent scan = shadowOf(app).getBroadcastIntents().get(0);
    assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    assertEquals(Uri.fromFile(saved[0]), scan.getData());
    // No toast yet. It comes only after the interstitial closes, which happens when the looper is
    // idled.
    assertNull(ShadowToast.getLatestToast());
    shadowOf(Looper.getMainLooper()).idle(); // the interstitial is closed
    assertEquals("Saved to Pictures/shift", ShadowToast.getTextOfLatestToast());
    assertTrue(activity.isFinishing());

    // a photo that is gone cannot be saved
    activity = launch();
    // Deleting the photo after launch makes the save fail. An error dialog is shown and the
    // activity stays open.
    photo.delete();
    entry(activity, "Save to disk").performClick();
    assertEquals("The image could not be saved.",
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    assertFalse(activity.isFinishing());
  }

  @Test public void reshiftAsksBeforeOpeningThePhotoInThisApp() throws Exception {
    ShareActivity activity = launch();
    entry(activity, "Reshift").performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    // Nothing starts until the dialog is confirmed.
    assertNull(shadowOf(activity).getNextStartedActivity());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent started = shadowOf(activity).getNextStartedActivity();
    // Confirming opens MainActivity with ACTION_SEND and finishes the share screen.
    assertEquals("com.tornelix.shift.activity.MainActivity", started.getComponent().getClassName());
    assertEquals(Intent.ACTION_SEND, started.getAction());
    assertTrue(activity.isFinishing());
  }

  @Test public void rateButtonFromTheThirdLaunchOpensTheStoreOnce() throws Exception {
    // On the fresh app's single counted launch the button is hidden. The two tracked launches
    // below reach the third.
    assertEquals(View.GONE, launch().findViewById(R.id.rate).getVisibility());
    AppRater.trackAppLaunch(app);
    AppRater.trackAppLaunch(app);
    ShareActivity activity = launch();
    View rate = activity.findViewById(R.id.rate);
    assertEquals(View.VISIBLE, rate.getVisibility());
    // One second on the main looper lets the button's wiggle run, which is recorded in the
    // has_wiggled preference.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("has_wiggled", false));
    rate.performClick();
    assertEquals(Uri.parse("market://details?id=com.tornelix.shift"), shadowOf(activity).getNextStartedActivity().getData());
    // Opening the store turns the prompt off, so it is offered only once.
    assertFalse(AppRater.shouldPrompt(app));
  }

  /**
   * Retries up to 101 times at 20 ms, about two seconds, idling the main looper before each check.
   * The last assertion error is rethrown.
   */
  private static void await(Runnable check) throws InterruptedException {
    for (int i = 0; ; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      try { check.run(); return; } catch (AssertionError e) { if (i == 100) throw e; }
      Thread.sleep(20);
    }
  }

  @Test public void adRemovalUpsellShowsWhileAdsAreOnAndStartsThePurchase() throws Exception {
    // Registered before launch, so it is already in place when the screen starts.
    TestStore.register();
    ShareActivity activity = launch();
    ViewGroup upsell = (ViewGroup) activity.findViewById(R.id.upsell);
    // The upsell gains its single child asynchronously, hence the await.
    await(() -> assertEquals(1, upsell.getChildCount()));
    assertEquals("Remove ads for $0.99", ((TextView) upsell.findViewById(R.id.text)).getText().toString());

    upsell.performClick();
    // Here the purchase attempt ends in an error dialog.
    await(() -> assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null));
    assertEquals("The purchase could not be completed.",
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
  }

  @Test public void withoutATargetIntentItFinishesAtOnce() {
    // Without EXTRA_INTENT, create alone already finishes the activity.
    assertTrue(Robolectric.buildActivity(ShareActivity.class, new Intent(app, ShareActivity.class))
        .create().get().isFinishing());
  }
}
