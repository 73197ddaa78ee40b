/*
 * Runs InspirationActivity against a local HTTP server from InstagramServer, which serves images
 * from a temporary folder; the endpoint is passed through a system property. setUp writes three
 * PNGs with given ages and optional caption files, starts the server and points the API at it, and
 * tearDown undoes both. The tests wait for loading to end, then check the listed captions, which
 * rows open a post, and the error view shown when the server is down.
 */
package com.tornelix.common.inspiration.activities;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tornelix.common.inspiration.R;
import com.tornelix.common.inspiration.service.InstagramApi;
import com.tornelix.common.inspiration.service.InstagramServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 14: the inspiration screen against the stand-in Instagram server (stubs/test). */
@RunWith(RobolectricTestRunner.class)
public class InspirationActivityTest {
  /**
   * Each test gets a fresh folder, which is deleted afterwards.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  private HttpServer server;

  @Before
  public void setUp() throws IOException {
    // Ages of 3, 2 and 1 hours make sunset the newest and harbour the oldest. The promo caption
    // carries the skip tag that start passes, so promo must not appear in the list.
    image("harbour.png", null, 3);
    image("promo.png", "Try Shift #shiftpromo", 2);
    image("sunset.png", "Sunset\nover the bay #sea", 1);
    // Port 0 lets the system pick a free port, and baseUrl reads it back.
    server = InstagramServer.start(folder.getRoot(), 0);
    // Set before any activity starts, so its requests go to this server.
    System.setProperty(InstagramApi.ENDPOINT_PROPERTY, InstagramServer.baseUrl(server));
  }

  @After
  public void tearDown() {
    // The property is cleared as well, so a later test does not reach a stopped server.
    server.stop(0);
    System.clearProperty(InstagramApi.ENDPOINT_PROPERTY);
  }

  @Test
  public void listsRecentMediaWithoutSkipTagAndOpensTappedPost() throws Exception {
    ActivityController<InspirationActivity> controller = start();
    InspirationActivity activity = controller.get();
    awaitLoad(activity);
    // Pausing and resuming triggers a second load. The header and footer counts below show that it
    // adds no extra rows.
    controller.pause().resume();
    awaitLoad(activity);

    ListView list = activity.findViewById(android.R.id.list);
    assertEquals(View.VISIBLE, list.getVisibility());
    assertEquals(1, list.getHeaderViewsCount());
    assertEquals(1, list.getFooterViewsCount());
    // Unwraps the header/footer adapter so that index 0 is the first media row.
    ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    List<String> captions = new ArrayList<>();
    for (int i = 0; i < rows.getCount(); i++) {
      View row = rows.getView(i, null, list);
      captions.add(((TextView) row.findViewById(R.id.text)).getText().toString());
    }
    // Rows run newest first. A caption shows only its first line ("Sunset"), and a photo without a
    // caption file shows its file name without the extension ("harbour").
    assertEquals(Arrays.asList("Sunset", "harbour"), captions);

    // The list's positions count the header at 0 and the footer at getCount() - 1. Neither click
    // may start an activity.
    list.performItemClick(null, 0, 0); // the header row outside its button
    list.performItemClick(null, list.getCount() - 1, 0); // the footer row
    assertNull(shadowOf(activity).getNextStartedActivity());
    // Position 1 is the first wrapped row, sunset. It opens a view intent on the server's /p/ path
    // for that file.
    list.performItemClick(null, 1, 0);
    Intent opened = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, opened.getAction());
    assertEquals(InstagramServer.baseUrl(server) + "/p/sunset.png", opened.getDataString());
  }

  @Test
  public void showsErrorWhenServerIsDown() throws Exception {
    // The server is stopped before the activity starts, so the first request already fails.
    server.stop(0);
    InspirationActivity activity = start().get();
    awaitLoad(activity);

    assertEquals(View.VISIBLE, activity.findViewById(R.id.error).getVisibility());
    assertEquals(View.GONE, activity.findViewById(android.R.id.list).getVisibility());
  }

  /** As EditFragment starts it from the "inspiration" menu item. */
  private static ActivityController<InspirationActivity> start() {
    Intent i = new Intent(RuntimeEnvironment.getApplication(), InspirationActivity.class);
    i.putExtra("user_id", "YOUR_USER_ID");
    i.putExtra("access_token", "YOUR_ACCESS_TOKEN");
    // Matches the tag in the promo image's caption.
    i.putExtra("skip_tag", "shiftpromo");
    i.putExtra("username", "sample_gallery");
    return Robolectric.buildActivity(InspirationActivity.class, i).setup();
  }

  /** Lets the request run on its own threads and its answer run on the main looper. */
  private static void awaitLoad(Activity activity) throws InterruptedException {
    View loading = activity.findViewById(android.R.id.empty);
    // Polls up to 1000 times at 10 ms, about ten seconds, while the loading view is visible. If
    // time runs out it returns quietly and leaves the assertions to fail.
    for (int i = 0; i < 1000 && loading.getVisibility() == View.VISIBLE; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private void image(String name, String caption, int hoursAgo) throws IOException {
    File file = folder.newFile(name);
    // A blank 40x30 PNG. Only the file's name, age and caption matter to the tests.
    ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
    // The L suffix makes the product a long, as the millisecond timestamp is.
    file.setLastModified(System.currentTimeMillis() - hoursAgo * 3600_000L);
    if (caption != null) {
      // The caption sits next to the image as a same-named .txt file, for example promo.txt for
      // promo.png.
      Files.write(new File(folder.getRoot(), name.replace(".png", ".txt")).toPath(),
          caption.getBytes(UTF_8));
    }
  }
}
